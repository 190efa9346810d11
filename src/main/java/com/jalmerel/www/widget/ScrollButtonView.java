/*
 * Implements a slide-to-pause control with two states kept in isShowTwoButton. In the track state,
 * a touch down on or left of the knob starts a drag, and each move updates knobOffset within the
 * track. Releasing at 90% of the travel or more switches to two buttons and calls
 * onAllButtonScrollSucc; the knob returns to the left end either way. In the two-button state, a
 * press and release on the same circle fires the left or right callback, and the right one first
 * resets to the track. onDraw paints whichever state these fields describe, with icons supplied by
 * the three ButtonBitmap holders.
 */
package com.jalmerel.www.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalmerel.www.business.R;

/**
 * 跑步中的滑动按钮。平时是一条滑轨，左端圆形滑块上画着滑动图标，把滑块拖到右端即"滑动成功"(暂停)，
 * 之后变成左右两个圆形按钮：左边结束，右边继续。点继续后自己回到滑轨；点结束后保持两个按钮，
 * 直到使用者调用resetButton。
 */
public class ScrollButtonView extends View {

    private static final float SCROLL_SUCC_PERCENT = 0.9f; // 滑块移过滑轨的这个比例才算滑动成功

    private boolean isShowTwoButton; // false 滑轨，true 左右两个按钮
    /**
     * True only between a down on the knob and the following up or cancel; moves outside a drag
     * are ignored.
     */
    private boolean isDragging;
    /**
     * Set to finger x minus knobOffset at the down event, so during moves x - downX is the new
     * offset and the knob keeps the point where it was grabbed.
     */
    private float downX;
    private float knobOffset; // 滑块离左端的距离
    private int touchButton; // 按下时所在的按钮 0 无 1 左 2 右

    /**
     * Icons for the knob, the left button and the right button; each draws nothing until its set
     * method has decoded a bitmap.
     */
    private ButtonBitmap allButton = new ButtonBitmap();
    private ButtonBitmap leftButton = new ButtonBitmap();
    private ButtonBitmap rightButton = new ButtonBitmap();

    private Paint paint;
    private Paint textPaint;
    private RectF rect = new RectF();
    private OnTouchEventScrollButtonListener listener;

    public ScrollButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        // Centre alignment makes the x given to drawText the middle of the text, so width / 2
        // centres the hint.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 滑块上的图标及其宽高(像素)
     */
    public void setAllButtonBitmap(int resId, float width, float height) {
        // Each call decodes the resource again and replaces the previous bitmap.
        allButton.set(resId, width, height);
        invalidate();
    }

    /**
     * 左边(结束)按钮的图标及其宽高(像素)
     */
    public void setLeftButtonBitmap(int resId, float width, float height) {
        leftButton.set(resId, width, height);
        invalidate();
    }

    /**
     * 右边(继续)按钮的图标及其宽高(像素)
     */
    public void setRightButtonBitmap(int resId, float width, float height) {
        rightButton.set(resId, width, height);
        invalidate();
    }

    public void setOnTouchEventScrollButtonListener(OnTouchEventScrollButtonListener listener) {
        this.listener = listener;
    }

    /**
     * 回到滑轨，滑块在左端
     */
    public void resetButton() {
        isShowTwoButton = false;
        // Also ends any drag in progress, so a following move cannot pull the knob away from the
        // left end.
        isDragging = false;
        knobOffset = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The knob is a circle whose diameter is the view height.
        float radius = getHeight() / 2f;
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isShowTwoButton) {
                    // The press position is remembered so that the release can check it lands on
                    // the same button.
                    touchButton = buttonAt(x, event.getY());
                } else if (x <= knobOffset + radius * 2) {
                    isDragging = true;
                    downX = x - knobOffset;
                }
                // Returning true for the down event is what lets this view receive the later move
                // and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    // Clamped to 0..width - height so the knob stays on the track; e.g. width 400
                    // and height 80 give a maximum of 320, and a finger at 500 with downX 40
                    // yields 320.
                    knobOffset = Math.max(0, Math.min(x - downX, getMaxOffset()));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    isDragging = false;
                    // With a maximum of 320, an offset of 288 or more succeeds; the maximum > 0
                    // test stops a view no wider than tall from succeeding with 0 >= 0.
                    if (getMaxOffset() > 0 && knobOffset >= getMaxOffset() * SCROLL_SUCC_PERCENT) {
                        isShowTwoButton = true;
                        if (listener != null) {
                            listener.onAllButtonScrollSucc();
                        }
                    }
                    // The knob goes back to the left end after every drag, whether it succeeded or
                    // not.
                    knobOffset = 0;
                    invalidate();
                } else if (isShowTwoButton && touchButton != 0 && touchButton == buttonAt(x, event.getY())) {
                    if (touchButton == 1) {
                        if (listener != null) {
                            listener.onLeftButtonClick();
                        }
                    } else {
                        // The reset happens before the callback, so the listener already sees the
                        // track state.
                        resetButton();
                        if (listener != null) {
                            listener.onRightButtonClick();
                        }
                    }
                }
                // Cleared after every release so a stale press cannot match the next one.
                touchButton = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the drag and the pending press without calling any callback.
                isDragging = false;
                touchButton = 0;
                knobOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private float getMaxOffset() {
        // The knob's travel: track width minus the knob diameter.
        return getWidth() - getHeight();
    }

    /**
     * 两个按钮状态下，点中的按钮：1 左 2 右 0 都没点中
     */
    private int buttonAt(float x, float y) {
        // Both buttons are circles of radius height / 2 at a quarter and three quarters of the
        // width, tested left first; e.g. width 400 and height 80 put them at (100, 40) and (300,
        // 40), and a touch at (130, 60) is about 36 away from the left one, giving 1.
        float radius = getHeight() / 2f;
        if (distance(x, y, getWidth() / 4f, radius) <= radius) {
            return 1;
        }
        if (distance(x, y, getWidth() * 3 / 4f, radius) <= radius) {
            return 2;
        }
        return 0;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        if (!isShowTwoButton) {
            // 滑轨和提示文字
            rect.set(0, 0, width, height);
            paint.setColor(getResources().getColor(R.color.x454b58));
            canvas.drawRoundRect(rect, radius, radius, paint);
            textPaint.setTextSize(height / 4);
            // The hint is drawn before the knob, so the knob covers it as it slides over; the
            // baseline sits height / 10 below the centre line.
            canvas.drawText("滑动暂停", width / 2, radius + height / 10, textPaint);
            // 滑块
            paint.setColor(getResources().getColor(R.color.theme_color_a));
            // The knob centre is knobOffset + radius, so offset 0 puts it flush with the left end.
            canvas.drawCircle(knobOffset + radius, radius, radius, paint);
            allButton.draw(canvas, knobOffset + radius, radius);
        } else {
            paint.setColor(getResources().getColor(R.color.x454b58));
            // The circles sit at the same quarter points that buttonAt tests, so what is drawn and
            // what is hit agree.
            canvas.drawCircle(width / 4, radius, radius, paint);
            leftButton.draw(canvas, width / 4, radius);
            paint.setColor(getResources().getColor(R.color.theme_color_a));
            canvas.drawCircle(width * 3 / 4, radius, radius, paint);
            rightButton.draw(canvas, width * 3 / 4, radius);
        }
    }

    /**
     * 按钮上的图标，按给定宽高画在按钮中心
     */
    private class ButtonBitmap {
        Bitmap bitmap;
        RectF dst = new RectF();
        float width;
        float height;

        void set(int resId, float width, float height) {
            this.bitmap = BitmapFactory.decodeResource(getResources(), resId);
            this.width = width;
            this.height = height;
        }

        void draw(Canvas canvas, float centerX, float centerY) {
            if (bitmap != null) {
                // The icon is scaled into the given width and height around the centre; the null
                // source rectangle takes the whole bitmap.
                dst.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
                canvas.drawBitmap(bitmap, null, dst, null);
            }
        }
    }

    /**
     * All three are called from onTouchEvent; with no listener set they are skipped.
     */
    public interface OnTouchEventScrollButtonListener {
        void onRightButtonClick();

        void onLeftButtonClick();

        void onAllButtonScrollSucc();
    }
}
