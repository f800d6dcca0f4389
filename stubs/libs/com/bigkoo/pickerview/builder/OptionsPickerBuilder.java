// Stand-in for Android-PickerView (no registry serves it): collects the settings of an options picker.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    private final PickerOptions options = new PickerOptions();

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        options.context = context;
        options.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) { options.title = text; return this; }
    public OptionsPickerBuilder setSubmitText(String text) { options.submitText = text; return this; }
    public OptionsPickerBuilder setCancelText(String text) { options.cancelText = text; return this; }
    public OptionsPickerBuilder setSubmitColor(int color) { options.submitColor = color; return this; }
    public OptionsPickerBuilder setCancelColor(int color) { options.cancelColor = color; return this; }
    public OptionsPickerBuilder setBgColor(int color) { options.bgColor = color; return this; }
    public OptionsPickerBuilder setTextColorCenter(int color) { options.textColorCenter = color; return this; }
    public OptionsPickerBuilder setContentTextSize(int size) { options.contentTextSize = size; return this; }
    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) { options.outSideCancelable = cancelable; return this; }
    // Looks the AlertDialog does not have: accepted and left out.
    public OptionsPickerBuilder setTitleSize(int size) { return this; }
    public OptionsPickerBuilder setTitleBgColor(int color) { return this; }
    public OptionsPickerBuilder setDividerColor(int color) { return this; }
    /**
     * Ignored: the picker always opens in an AlertDialog, whereas the library shows it at the
     * bottom of the screen unless isDialog(true) is set.
     */
    public OptionsPickerBuilder isDialog(boolean isDialog) { return this; }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(options);
    }
}
