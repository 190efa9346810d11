/*
 * Draws a bar filled from the left edge to a fraction of the view's width, over its full height,
 * using one Paint whose color the caller sets. setPercent only stores the fraction. refresh sends
 * message 100 to a Handler bound to the looper of the thread that built the view, and that
 * handler's callback calls invalidate so onDraw runs again.
 */
package com.jalmerel.www.business.plan.prefessional;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * 描述：马拉松计划进度条
 *
 */
public class PlanProgressBarView extends View {

    private Paint paint;
    private float width;
    private float height;
    private float percent;
    private Context context;
    private Handler handler;

    public PlanProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 100) {
                    invalidate();
                }
                return false;
            }
        });

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // percent is a fraction of the width, so 0.4 on a 300 px view fills 0 to 120. Until
        // onSizeChanged runs, width is 0 and nothing shows.
        canvas.drawRect(0, 0, width * percent, height, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置画笔颜色
     *
     * @param colorId
     */
    public void setProgressColor(int colorId) {
        paint.setColor(colorId);
    }

    /**
     * 记录百分比
     *
     * @param percent
     */
    public void setPercent(float percent) {
        this.percent = percent;
    }

    /**
     * 刷新
     */
    public void refresh() {
        handler.sendEmptyMessage(100);
    }

}
