/*
 * Draws one vertical bar split into three stacked coloured bands, top to bottom, each as tall as
 * its fraction times the view height. setData stores the three fractions and invalidates. onDraw
 * then walks the bands in order, starting each where the previous one ended.
 */
package com.jalmerel.www.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalmerel.www.business.R;

/**
 * 跑姿柱状图：一根柱子按三种姿势(前脚掌、全脚掌、后脚跟 / 外八、正常、内八)所占比例分成三段
 */
public class RunningStanceHistogramView extends View {

    /** 三段所占的比例，0到1 */
    private float[] percents = new float[3];
    /**
     * Band colours, in the same order as percents.
     */
    private int[] colors = new int[3];
    private Paint paint;

    public RunningStanceHistogramView(Context context) {
        this(context, null);
    }

    public RunningStanceHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        colors[0] = getResources().getColor(R.color.theme_color_a);
        colors[1] = getResources().getColor(R.color.theme_color_c);
        colors[2] = getResources().getColor(R.color.x92d2ff);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置三段的比例，自上而下依次画出
     */
    public void setData(float first, float second, float third) {
        percents[0] = first;
        percents[1] = second;
        percents[2] = third;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float top = 0;
        for (int i = 0; i < percents.length; i++) {
            // E.g. height 200 and data 0.5, 0.3 and 0.2 give bands spanning 0-100, 100-160 and
            // 160-200.
            float bottom = top + height * percents[i];
            paint.setColor(colors[i]);
            // Only the drawn bottom is capped at the view height; top carries the uncapped running
            // sum into the next band.
            canvas.drawRect(0, top, getWidth(), Math.min(bottom, height), paint);
            top = bottom;
        }
    }
}
