/*
 * Holds only the callback interface that reports a button's string to the host.
 */
package cn.elnora.hbzw.szhr.ui.dialog;

/**
 * 对话框按钮回调的宿主："a" 确认，"b" 取消
 */
public class TypePwdDialog {

    public interface TypePwdDialogListener {
        void getString(String s);
    }
}
