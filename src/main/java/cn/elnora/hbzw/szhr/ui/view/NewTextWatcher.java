/*
 * Supplies empty bodies for the before-change and on-change callbacks, so subclasses implement
 * only afterTextChanged, as EditClearItemView does.
 */
package cn.elnora.hbzw.szhr.ui.view;

import android.text.TextWatcher;

/**
 * 只需实现 afterTextChanged 的 TextWatcher
 */
public abstract class NewTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
