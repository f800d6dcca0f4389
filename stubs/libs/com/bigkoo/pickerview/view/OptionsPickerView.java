// Stand-in for Android-PickerView (no registry serves it): up to three linked NumberPicker columns.
package com.bigkoo.pickerview.view;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private final int[] selected = new int[3];
    private final NumberPicker[] wheels = new NumberPicker[3];

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    /**
     * Unlike the library, this only stores the lists; wheels already shown are not refilled until
     * setSelectOptions or the next show.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
    }

    public void setSelectOptions(int... options) {
        System.arraycopy(options, 0, selected, 0, Math.min(options.length, 3));
        if (wheels[0] != null) fill(0);
    }

    @Override
    protected View createContent() {
        LinearLayout row = new LinearLayout(options.context);
        for (int i = 0; i < 3; i++) {
            final int column = i;
            NumberPicker wheel = new NumberPicker(options.context);
            // NumberPicker.setTextColor colours every item, while in the library this colour goes
            // only to the centred, selected item.
            if (options.textColorCenter != 0) wheel.setTextColor(options.textColorCenter);
            if (options.contentTextSize != 0) wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    options.contentTextSize, options.context.getResources().getDisplayMetrics()));
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                selected[column] = newVal;
                fill(column + 1);
            });
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = wheel;
        }
        fill(0);
        return row;
    }

    @Override
    protected void confirm() {
        for (int i = 0; i < 3; i++) selected[i] = wheels[i].getValue();
        fill(0);
        // The view handed on is the row of wheels; the library passes the submit button that was
        // clicked.
        options.optionsSelectListener.onOptionsSelect(selected[0], selected[1], selected[2], content);
    }

    private List<?> column(int i) {
        if (i == 0) return items1;
        if (i == 1) return pick(items2, selected[0]);
        return pick(pick(items3, selected[0]), selected[1]);
    }

    private static <E> E pick(List<E> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    /** Refills the wheels from column {@code from} on to match the columns before them. */
    private void fill(int from) {
        for (int i = from; i < 3; i++) {
            List<?> items = column(i);
            int count = items == null ? 0 : items.size();
            selected[i] = Math.max(0, Math.min(selected[i], count - 1));
            NumberPicker wheel = wheels[i];
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(Math.max(count - 1, 0));
            if (count > 0) {
                String[] names = new String[count];
                for (int j = 0; j < count; j++) {
                    Object item = items.get(j);
                    names[j] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
                }
                wheel.setDisplayedValues(names);
            }
            wheel.setValue(selected[i]);
            wheel.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
