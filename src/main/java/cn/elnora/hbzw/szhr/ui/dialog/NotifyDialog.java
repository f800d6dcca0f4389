/*
 * Shows a non-cancelable notice with a title, a message and one button whose label can be changed.
 * The button dismisses the dialog first and then passes the clicked view to the optional listener,
 * so the listener runs after dismissal has begun, and that button is the only way to close the
 * dialog.
 */
package cn.elnora.hbzw.szhr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.R;

public class NotifyDialog extends Dialog {

    private TextView tvAgreement;
    private TextView tvYes;
    private TextView title;
    private View.OnClickListener onClickListener;

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }



    public NotifyDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_notify, null);
        this.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        title = root.findViewById(R.id.title);
        tvAgreement = root.findViewById(R.id.tvAgreement);
        tvYes = root.findViewById(R.id.tvYes);

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });

        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

    }

    /**
     * Overloads Dialog.setTitle(CharSequence) for String arguments, writing into the layout's
     * title view rather than the window title.
     */
    public void setTitle(String string) {
        if (title != null) {
            title.setText(string);
        }
    }

    /**
     * The notice body goes into the tvAgreement view as plain text; no movement method is set
     * here, so spans in it would not be clickable.
     */
    public void setNotify(String string) {
        if (tvAgreement != null) {
            tvAgreement.setText(string);
        }
    }

    public void setButton(String string) {
        if (tvYes != null) {
            tvYes.setText(string);
        }
    }

}
