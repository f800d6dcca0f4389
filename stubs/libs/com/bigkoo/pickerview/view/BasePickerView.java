// Stand-in for Android-PickerView (no registry serves it): shows the picker in an AlertDialog; its positive button confirms.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {

    protected final PickerOptions options;
    protected View content;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
    }

    public void show() {
        content = createContent();
        if (options.bgColor != 0) content.setBackgroundColor(options.bgColor);
        // Cancel and submit become the dialog's own bottom buttons, not the library's top bar with
        // cancel on the left and submit on the right.
        AlertDialog dialog = new AlertDialog.Builder(options.context).setTitle(options.title).setView(content)
                .setPositiveButton(options.submitText, (d, which) -> confirm())
                .setNegativeButton(options.cancelText, null).create();
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        dialog.show();
        if (options.submitColor != 0) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(options.submitColor);
        if (options.cancelColor != 0) dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(options.cancelColor);
    }

    protected abstract View createContent();

    protected abstract void confirm();
}
