/*
 * A FlowLayout whose children come from a TagAdapter. setAdapter connects the adapter's change
 * callback to changeAdapter, which removes all views and builds one per item. When canSelect is
 * on, each tag toggles its own selected state on click, then reports the click and its position to
 * the listener.
 */
package cn.elnora.hbzw.szhr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签流式布局：由 TagAdapter 提供标签，可点击，可选中
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter tagAdapter;
    private OnTagClickListener onTagClickListener;
    private boolean canSelect;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setAdapter(TagAdapter adapter) {
        // The adapter must not be null. From here on, every notifyDataChanged call rebuilds the
        // tags.
        tagAdapter = adapter;
        tagAdapter.setOnDataChanged(this::changeAdapter);
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // Each rebuild is a full one, so selected states held by the old tag views are lost.
        removeAllViews();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            final int position = i;
            View tag = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            tag.setOnClickListener(v -> {
                if (canSelect) {
                    // Selection lives only in each view's selected flag; the layout keeps no list
                    // of selected positions. The toggle runs before the listener, so the listener
                    // sees the new state. The listener's boolean result is ignored.
                    v.setSelected(!v.isSelected());
                }
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            });
            addView(tag);
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
