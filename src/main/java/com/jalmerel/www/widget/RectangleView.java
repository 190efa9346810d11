/*
 * Draws one pace bar: a filled rectangle from the left edge spanning percent of the width in the
 * caller's colour, plus a white dot near the right end of the fastest bar. setPercent and
 * setRectangleBackgroundColor only store values and do not redraw, so callers follow them with
 * refreshView, which invalidates.
 */
package com.jalmerel.www.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 配速条：从左边画出占宽度percent的矩形；最快的一条在末端加一个白点
 */
public class RectangleView extends View {

    private Paint paint;
    private int rectangleColor = Color.GRAY;
    private float percent;
    private boolean isFastest;

    public RectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setRectangleBackgroundColor(int color) {
        this.rectangleColor = color;
    }

    /**
     * @param percent   0到1，超出按1画
     * @param isFastest 是否最快的一条
     */
    public void setPercent(float percent, boolean isFastest) {
        // Clamped to 0..1 on the way in; e.g. -0.2 is stored as 0 and 1.3 as 1.
        this.percent = Math.max(0, Math.min(percent, 1));
        this.isFastest = isFastest;
    }

    public void refreshView() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float right = getWidth() * percent;
        float height = getHeight();
        paint.setColor(rectangleColor);
        canvas.drawRect(0, 0, right, height, paint);
        // The dot is drawn only when the bar is longer than its height, so it fits inside the bar;
        // e.g. height 20 and right 150 give a dot of radius 5 centred at (140, 10).
        if (isFastest && right > height) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(right - height / 2, height / 2, height / 4, paint);
        }
    }
}
