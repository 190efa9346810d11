/*
 * Fills a flat bar from the left to width × percent in the progress color, with a one-pixel border
 * unless percent equals 100. refresh posts message 100 to a handler that invalidates, so a redraw
 * can be requested from another thread.
 */
package com.jalmerel.www.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.jalmerel.www.business.R;

public class MissionProgressBar extends View {

    private float width;
    private float height;

    private Context context;
    private Paint paint;
    private Paint linePaint;

    private float percent;

    public MissionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        paint = new Paint();

        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.color4c));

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
        // percent acts as a fraction here: 0.25 on a 400 px bar fills 100 px.
        canvas.drawRect(0, 0, width * percent, height, paint);
        // The border is skipped only when percent is exactly 100.
        if (percent != 100) {
            canvas.drawLine(0, 0, width, 0, linePaint);
            canvas.drawLine(0, 0, 0, height, linePaint);
            // Right and bottom edges sit at width − 1 and height − 1 so they fall inside the view.
            canvas.drawLine(width - 1, 0, width - 1, height - 1, linePaint);
            canvas.drawLine(0, height - 1, width - 1, height - 1, linePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setProgressColor(int colorId) {
        paint.setColor(getResources().getColor(colorId));
        invalidate();
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    private Handler handler;

    /**
     * sendEmptyMessage can be called from any thread; invalidate then runs on the looper of the
     * thread that built the view.
     */
    public void refresh() {
        handler.sendEmptyMessage(100);
    }

}
