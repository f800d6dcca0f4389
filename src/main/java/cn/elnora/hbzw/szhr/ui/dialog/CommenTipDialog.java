/*
 * Shows a tip dialog with a title, a message and two relabelable buttons. Cancel only closes the
 * dialog and tells no listener, while confirm only reports "a" to the listener and leaves the
 * dialog open, so the caller must dismiss it after handling the confirmation.
 */
package cn.elnora.hbzw.szhr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.R;

public class CommenTipDialog extends Dialog {
    private TextView tvTitle;
    private TextView tvTips;
    private TextView tvCancel;
    private TextView tvConfirm;

    private TypePwdDialog.TypePwdDialogListener listener;

    public void setListener(TypePwdDialog.TypePwdDialogListener listener) {
        this.listener = listener;
    }

    public CommenTipDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_commen_tips, null);
        this.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tvTitle = root.findViewById(R.id.tvTitle);
        tvTips = root.findViewById(R.id.tvTips);
        tvCancel = root.findViewById(R.id.tvCancel);
        tvConfirm = root.findViewById(R.id.tvConfirm);


        // No callback here, so the listener cannot tell a cancel apart from a back press.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the confirm button does nothing at all, since it never
                // dismisses.
                if (listener != null) {
                    listener.getString("a");
                }
            }
        });
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) for String arguments and writes into the layout's
     * title view rather than the window title.
     */
    public void setTitle(String s) {
        if (tvTitle != null) {
            tvTitle.setText(s);
        }
    }

    public void setTips(String s) {
        if (tvTips != null) {
            tvTips.setText(s);
        }

    }

    public void setRight(String s) {
        if (tvConfirm != null) {
            tvConfirm.setText(s);
        }
    }

    public void setLeft(String s) {
        if (tvCancel != null) {
            tvCancel.setText(s);
        }
    }
}
