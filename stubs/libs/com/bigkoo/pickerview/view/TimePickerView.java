// Stand-in for Android-PickerView (no registry serves it): a DatePicker (year, month, day) that keeps the last confirmed date.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.DatePicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private final Calendar date = Calendar.getInstance();
    private DatePicker picker;

    public TimePickerView(PickerOptions options) {
        super(options);
    }

    public void setDate(Calendar date) {
        this.date.setTimeInMillis(date.getTimeInMillis());
        if (picker != null) picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected View createContent() {
        picker = new DatePicker(options.context);
        picker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);
        return picker;
    }

    @Override
    protected void confirm() {
        date.clear();
        date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        // The view handed on is the DatePicker; the library passes the submit button that was
        // clicked.
        options.timeSelectListener.onTimeSelect(date.getTime(), picker);
    }
}
