/*
 * Draws a day's steps as 96 bars, one per entry of summaries. Entries flagged as walk are green
 * and the others red, drawn over a dashed midline and under a green baseline, with the peak value
 * written above its bar. Callers fill the public summaries array; onDraw rescans it on every draw,
 * finds the maximum and scales bars so that the peak reaches about 77% of the drawing height.
 * onSizeChanged sets the bar width DX and the usable height that countY and the bar drawing depend
 * on.
 */
package com.jalmerel.www.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.jalmerel.www.business.R;
import com.jalmerel.www.business.home.entity.DayStepsSummary;

/**
 * 按96个时段画出一天步数的柱状图
 */
public class DayStepHistogram extends View {
    private int mWidth;
    private int mHeight;

    private final int COLOR_GRAY = 0xFFCECECE;
    private final int COLOR_DARK_GRAY = 0xFF727272;
    private final int CIRCLE_R = 8;
    /**
     * Together with CIRCLE_R, this reserves space below the baseline: mHeight is the view height
     * minus 10.
     */
    private final int BX = 1;
    /**
     * Slots with fewer steps than this get no bar, and the peak label is skipped when the maximum
     * is below it.
     */
    private final int FILTER_STEP = 10;

    private Paint mPaint,mPaint1;

    /**
     * Read on every draw through stepNum and isWalk; init fills every slot, so it is never null
     * before data arrives.
     */
    public DayStepsSummary [] summaries = new DayStepsSummary[96];
    private Paint mWalkPaint, mCirclePaint, mRunPaint;
    /**
     * These defaults are replaced by theme colours in init.
     */
    private int COLOR_RED = 0xFFFE6E00;
    private int COLOR_GREEN = 0xFF2FB800;
    /**
     * Recomputed on every draw as 1.3 times the current maximum.
     */
    private int MAX_STEPS=3000;
    private int DX = 0;
    private int mMaxStep = 0;
    private int mPosition = 0;

    public DayStepHistogram(Context context) {
        super(context);
        init();
    }

    public DayStepHistogram(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DayStepHistogram(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){
        COLOR_RED = getResources().getColor(R.color.theme_color_c);
        COLOR_GREEN = getResources().getColor(R.color.theme_color_a);
        float strokeWidth_2 = getResources().getDimension(R.dimen.dimen_2_dip);
        float textSize_20 = getResources().getDimension(R.dimen.dimen_19_dip);
        float textSize_6 = getResources().getDimension(R.dimen.dimen_5_dip);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(strokeWidth_2);
        mPaint.setTextSize(textSize_20);
        mPaint.setColor(COLOR_GRAY);
        mPaint.setTypeface(Typeface.MONOSPACE);

        mPaint1 = new Paint();
        mPaint1.setAntiAlias(true);
        mPaint1.setStrokeWidth(strokeWidth_2);
        mPaint1.setTextSize(textSize_20);
        mPaint1.setColor(COLOR_GRAY);
        mPaint1.setTypeface(Typeface.MONOSPACE);

        mWalkPaint = new Paint();
        mWalkPaint.setAntiAlias(true);
        mWalkPaint.setColor(COLOR_GREEN);
        mWalkPaint.setTypeface(Typeface.MONOSPACE);

        mRunPaint = new Paint();
        mRunPaint.setAntiAlias(true);
        mRunPaint.setTextSize(textSize_6);
        mRunPaint.setColor(COLOR_RED);
        mRunPaint.setTypeface(Typeface.MONOSPACE);


        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStrokeWidth(strokeWidth_2);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setColor(COLOR_GREEN);

        for (int i = 0; i < 96; i++) {
            summaries[i] = new DayStepsSummary(true, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Path path = new Path();
        // Dashes 5 px long every 10 px along the vertical middle.
        for(int i = 0; i < mWidth; i = i+10)
        {
            //每隔10画一段虚线
            canvas.drawLine(i, mHeight/2, i+5, mHeight/2, mPaint1);
        }
        // Reset on each draw so the scale follows the current data.
        mMaxStep = 0;
        MAX_STEPS=0;
        //找出最大值
        for (int i = 0; i < 96; i++) {
            if (summaries[i].stepNum > 0) {
                // The strict comparison keeps the earliest slot when several share the maximum,
                // and that slot is where the label goes.
                if (summaries[i].stepNum > mMaxStep) {
                    mMaxStep = summaries[i].stepNum;
                    mPosition = i;
                }
            }
        }
        // A maximum of 1000 gives 1300, so with mHeight 390 the peak bar's top is at 390 −
        // 390·1000/1300 = 90.
        MAX_STEPS= (int) (mMaxStep*1.3);
        //画柱状图
        for (int i = 0; i < 96; i++) {
            if (summaries[i].stepNum >= FILTER_STEP) {
                int height = countY(summaries[i].stepNum);
                path.reset();
                // Slot i fills x from DX·i to DX·(i+1) − 1, leaving a 1 px gap: with DX 10, slot 3
                // spans 30 to 39.
                path.moveTo(DX * i, mHeight);
                path.lineTo(DX * i , height);
                path.lineTo((i + 1) * DX -1, height);
                path.lineTo((i + 1) * DX -1, mHeight);
                if(summaries[i].isWalk){
                    canvas.drawPath(path, mWalkPaint);
                }else {
                    canvas.drawPath(path, mRunPaint);
                }

            }
        }

        if (mMaxStep >= FILTER_STEP) {
            mPaint.setStrokeWidth(8.0f);
            mPaint.setColor(COLOR_DARK_GRAY);
            // The label sits 40 px left of the peak bar's left edge and 10 px above its top.
            canvas.drawText(mMaxStep + "步", mPosition* DX-40, countY(mMaxStep) - 10, mPaint);
        }

        // Drawn last, so the baseline covers the foot of every bar.
        mPaint.setStrokeWidth(8.0f);
        mPaint.setColor(COLOR_GREEN);
        canvas.drawLine(0, mHeight, mWidth, mHeight, mPaint);
    }

    private int countY(int stepNum) {
        // Integer arithmetic, multiplying before dividing. It is reached only for at least
        // FILTER_STEP steps, so MAX_STEPS is then at least 13.
        return mHeight - mHeight*stepNum / MAX_STEPS;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mWidth = w;
        this.mHeight = h - CIRCLE_R - 2 * BX;
        // Integer division: width 1000 gives DX 10, so the bars cover 960 px and the rest is left
        // blank.
        DX = mWidth/96;
    }

}
