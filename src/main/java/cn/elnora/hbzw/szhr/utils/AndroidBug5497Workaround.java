/*
 * Watches global layout on the activity's first content child. When the keyboard hides more than a
 * quarter of the root height, it shrinks that child to the visible bottom; otherwise it restores
 * full height.
 */
package cn.elnora.hbzw.szhr.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 全屏/沉浸式下软键盘弹出时，把内容区高度缩到可见区域，避免输入框被遮住
 */
public class AndroidBug5497Workaround {
    private final View child;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Must run after the content view is set, because it reads the first child of the content
        // frame.
        child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom;
        // Only a change in the visible bottom triggers a resize, which stops requestLayout from
        // re-entering endlessly. Example: with a root of 2000 and a visible bottom of 1200, the
        // gap of 800 exceeds 500, so the height becomes 1200.
        if (usableHeight != usableHeightPrevious) {
            int fullHeight = child.getRootView().getHeight();
            // 键盘占去屏幕四分之一以上才视为弹出
            child.getLayoutParams().height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : fullHeight;
            child.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
