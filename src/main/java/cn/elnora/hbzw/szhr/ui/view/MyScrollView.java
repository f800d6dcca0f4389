/*
 * A NestedScrollView that forwards scroll offsets and the finger's drag state to a single
 * OnScrollChanged listener. With no listener set, it behaves exactly like the base class.
 */
package cn.elnora.hbzw.szhr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * 可监听滚动和拖动状态的 ScrollView
 */
public class MyScrollView extends NestedScrollView {
    private OnScrollChanged onScrollChanged;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
        this.onScrollChanged = onScrollChanged;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The framework calls this on every position change, including flings after the finger
        // lifts, so onScroll can still fire after onTouch(false).
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChanged != null) {
            onScrollChanged.onScroll(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollChanged != null) {
            int action = ev.getActionMasked();
            // DOWN and MOVE report dragging, while UP and CANCEL report release. Other actions,
            // such as a second pointer, send nothing. The event always goes on to the base class,
            // so scrolling itself is unaffected.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                onScrollChanged.onTouch(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                onScrollChanged.onTouch(false);
            }
        }
        return super.onTouchEvent(ev);
    }

    public interface OnScrollChanged {
        void onScroll(int x, int y, int oldx, int oldy);

        void onTouch(boolean isDrag);
    }
}
