/*
 * Lets the host show the name or face prompts and start face verification for an item.
 */
package cn.elnora.hbzw.szhr.ui.dialog;

import cn.elnora.hbzw.szhr.data.GzhAppItem;

/**
 * 打开应用前的实名、人脸提示回调
 */
public interface UICallBack {
    void showNameDialog();

    void showFaceDialog();

    void goFaceWithResult(GzhAppItem item);
}
