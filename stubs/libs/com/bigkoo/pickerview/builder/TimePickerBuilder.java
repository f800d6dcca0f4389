// Stand-in for Android-PickerView (no registry serves it): collects the settings of a date picker.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {

    private final PickerOptions options = new PickerOptions();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options.context = context;
        options.timeSelectListener = listener;
    }

    public TimePickerBuilder setTitleText(String text) { options.title = text; return this; }
    public TimePickerBuilder setSubmitText(String text) { options.submitText = text; return this; }
    public TimePickerBuilder setCancelText(String text) { options.cancelText = text; return this; }
    public TimePickerBuilder setSubmitColor(int color) { options.submitColor = color; return this; }
    public TimePickerBuilder setCancelColor(int color) { options.cancelColor = color; return this; }
    public TimePickerBuilder setBgColor(int color) { options.bgColor = color; return this; }
    public TimePickerBuilder setOutSideCancelable(boolean cancelable) { options.outSideCancelable = cancelable; return this; }
    // Only year/month/day wheels exist (what the app asks for); looks the DatePicker does not have are accepted and left out.
    public TimePickerBuilder setType(boolean[] type) { return this; }
    public TimePickerBuilder setContentTextSize(int size) { return this; }
    public TimePickerBuilder setTitleSize(int size) { return this; }
    public TimePickerBuilder setTitleBgColor(int color) { return this; }
    public TimePickerBuilder isCyclic(boolean cyclic) { return this; }
    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) { return this; }
    public TimePickerBuilder isCenterLabel(boolean centerLabel) { return this; }
    /**
     * Ignored here, as the dialog is always used; in the library false shows the wheels at the
     * bottom of the window instead.
     */
    public TimePickerBuilder isDialog(boolean isDialog) { return this; }

    public TimePickerView build() {
        return new TimePickerView(options);
    }
}
