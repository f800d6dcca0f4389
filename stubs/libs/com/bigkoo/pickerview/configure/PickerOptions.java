// Stand-in for Android-PickerView (no registry serves it): the builder settings a picker dialog uses.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public String title = "", submitText = "确定", cancelText = "取消";
    public int submitColor, cancelColor, bgColor, textColorCenter, contentTextSize;
    public boolean outSideCancelable = true;
}
