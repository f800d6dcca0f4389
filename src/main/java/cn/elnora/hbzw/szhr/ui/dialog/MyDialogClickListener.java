/*
 * Callback receiving the id of the clicked dialog view.
 */
package cn.elnora.hbzw.szhr.ui.dialog;

public interface MyDialogClickListener {
    void clickOnView(int id);
}
