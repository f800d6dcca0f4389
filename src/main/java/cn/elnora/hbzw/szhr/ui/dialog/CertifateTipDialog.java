/*
 * Shows a two-button tip dialog with settable title, message and button labels. Each button first
 * reports its choice to the listener as a one-letter string, "a" for confirm and "b" for cancel,
 * and then dismisses the dialog. The listener therefore runs while the dialog is still showing,
 * and nothing has to close it afterwards.
 */
package cn.elnora.hbzw.szhr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.R;

public class CertifateTipDialog extends Dialog {
    private TextView tvTitle;
    private TextView tvTips;
    private TextView tvCancel;
    private TextView tvConfirm;

    /**
     * Optional; when it is null both buttons still dismiss the dialog.
     */
    private TypePwdDialog.TypePwdDialogListener listener;

    public void setListener(TypePwdDialog.TypePwdDialogListener listener) {
        this.listener = listener;
    }

    public CertifateTipDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_certifate_tips, null);
        addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tvTitle = root.findViewById(R.id.tvTitle);
        tvTips = root.findViewById(R.id.tvTips);
        tvCancel = root.findViewById(R.id.tvCancel);
        tvConfirm = root.findViewById(R.id.tvConfirm);


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.getString("b");
                }
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.getString("a");
                }
                dismiss();
            }
        });
    }

    /**
     * Takes a String, so it overloads Dialog.setTitle(CharSequence) rather than overriding it; a
     * String argument picks this version, which writes into the layout's own title view instead of
     * the window title.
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
