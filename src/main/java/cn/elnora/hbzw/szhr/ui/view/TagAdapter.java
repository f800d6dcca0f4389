/*
 * Holds the item list for a TagFlowLayout and builds one view per item. notifyDataChanged runs the
 * callback that the layout installs in setAdapter, and that callback rebuilds every tag view.
 */
package cn.elnora.hbzw.szhr.ui.view;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout 的数据适配器，数据变化后调用 notifyDataChanged 刷新
 */
public abstract class TagAdapter<T> {
    private final List<T> datas;
    private Runnable onDataChanged;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    void setOnDataChanged(Runnable onDataChanged) {
        this.onDataChanged = onDataChanged;
    }

    public int getCount() {
        // A null list counts as zero items, so the layout adds no tags for it.
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * Does nothing until the adapter has been attached to a layout.
     */
    public void notifyDataChanged() {
        if (onDataChanged != null) {
            onDataChanged.run();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
