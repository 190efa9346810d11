/*
 * Draws a striped bar behind the ImageView's own content: 4-pixel vertical lines every 8 pixels,
 * green up to width × percentage and light grey after. setPercentage only stores the value, so a
 * redraw must be requested separately.
 */
package com.jalmerel.www.business.mine.friend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProgressBarView extends ImageView {

    private float percentage = 0;
    private Paint mPaint = new Paint();
    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(),h = getHeight();
        float pw = 0;
        int x = 0;
        int y = 0;

        mPaint.setStrokeWidth(4);
        if(percentage > 0)
            pw = w * percentage;


        // x is updated after each stroke, so lines fall at 0, 0, 8, 16…; with w = 100 and
        // percentage 0.5, lines up to x = 48 are green.
        for(int i=0;i*8<(w+8);i++) {
            if(pw > 0 && x <= pw) {
                mPaint.setColor(Color.parseColor("#2fb700"));
            } else {
                mPaint.setColor(Color.parseColor("#e6e6e6"));
            }
            canvas.drawLine(x, y, x, h, mPaint);
            x = i*8;
        }
        super.onDraw(canvas);
    }

    public void setPercentage(float value) {
        percentage = value;
    }
}
