/*
 * Draws a row of grey dots evenly spaced across the view and one highlighted dot at position plus
 * a fractional offset, like a page indicator. setSize, setPosition and setOffset only store
 * values, so callers must invalidate to see the change. setColor recolours the highlight and
 * redraws. onDraw does not call the TextView implementation, so the text itself is not drawn.
 */
package com.jalmerel.www.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {
    private int size;
    private int position;
    private float offset;
    private Paint p1;
    private Paint p2;


    /**
     * Both constructors call init() to create p1 and p2.
     */
    public CustomTextView(Context context) {
        super(context);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds a fresh fill paint in the requested colour, replacing the one from init, and redraws
     * immediately.
     */
    public void setColor(int color) {
        p2.reset();
        p2 = new Paint();
        p2.setStrokeWidth(1);
        p2.setAntiAlias(true);
        p2.setStyle(Paint.Style.FILL);//实心
        p2.setColor(color);
        invalidate();
    }

    public float getOffset() {
        return offset;
    }

    /**
     * Fraction of one dot spacing added to the highlight's x, for example 0.5 moves it halfway to
     * the next dot.
     */
    public void setOffset(float offset) {
        this.offset = offset;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < size; i++) {
            // The spacing uses integer division: width 100 and size 3 give 100/4 = 25, so dots sit
            // at x = 25, 50 and 75.
            float x = getWidth() / (size + 1) * (i + 1);
            float y = getHeight() / 2;
            // The radius equals half the height, so each dot touches the top and bottom edges.
            canvas.drawCircle(x, y, y, p1);
        }
        drawC(getSize(), canvas, getPosition());
    }

    public void init() {
        p1 = new Paint();
        p1.setStrokeWidth(1);
        p1.setAntiAlias(true);
        p1.setStyle(Paint.Style.FILL);//实心
        p1.setColor(Color.parseColor("#666666"));
        p2 = new Paint();
        p2.setStrokeWidth(1);
        p2.setAntiAlias(true);
        p2.setStyle(Paint.Style.FILL);//实心
        p2.setColor(Color.parseColor("#f99c00"));
    }

    public void drawC(int size, Canvas canvas, int position) {
        // With width 100, size 3, position 1 and offset 0.5, x = 25·2 + 0.5·100/4 = 62.5.
        float x1 = getWidth() / (size + 1) * (position + 1) + getOffset()
                * getWidth() / (size + 1);
        float y1 = getHeight() / 2;
        canvas.drawCircle(x1, y1, y1, p2);
    }
}
