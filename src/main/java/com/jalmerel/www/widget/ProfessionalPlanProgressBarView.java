/*
 * Draws a horizontal completion bar: a grey rounded track across the whole view, then a
 * theme-coloured rounded bar from the left edge covering the stored fraction of the width.
 * setPercent only stores the value and requests a redraw. onDraw clamps it at draw time, so any
 * float may be passed in.
 */
package com.jalmerel.www.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalmerel.www.business.R;

/**
 * 专业计划的完成进度条: 灰色底条上画出已完成的比例
 */
public class ProfessionalPlanProgressBarView extends View {

    private Paint backPaint;
    private Paint progressPaint;
    /**
     * One rectangle reused for the track and then for the fill, so drawing allocates nothing.
     */
    private RectF rect = new RectF();
    /** 已完成的比例,0 到 1 */
    private float percent;

    public ProfessionalPlanProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setColor(getResources().getColor(R.color.x999999));
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(getResources().getColor(R.color.theme_color_a));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height makes both ends fully round.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, backPaint);
        // 非数字(总次数为0)按0画,超过1按1画
        float p = percent > 0 ? Math.min(percent, 1f) : 0f;
        if (p > 0) {
            // The fill keeps the full height and spans p of the width; e.g. width 200 and percent
            // 0.25 give a fill 50 wide.
            rect.set(0, 0, getWidth() * p, getHeight());
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }

    public void setPercent(float percent) {
        this.percent = percent;
        // Without invalidate the new fraction would only appear at the next unrelated redraw.
        invalidate();
    }
}
