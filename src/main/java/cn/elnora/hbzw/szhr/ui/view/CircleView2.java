/*
 * Draws a filled, anti-aliased circle whose colour is set through setBackgroundColorRes.
 */
package cn.elnora.hbzw.szhr.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * 纯色圆点
 */
public class CircleView2 extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView2(Context context) {
        super(context);
    }

    /**
     * Takes a colour resource id, not a colour value. invalidate makes the view redraw with the
     * new colour.
     */
    public void setBackgroundColorRes(int colorRes) {
        paint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the shorter side, so a 40x20 view draws a circle of radius 10 centred
        // at (20,10).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
