/*
 * Draws a rounded on/off track with a round white knob, whose horizontal position comes from
 * knobOffset between 0 and 1. setChecked changes the state and, unless an animation is running,
 * jumps the knob to its side. moveingAnim then slides the knob from the opposite side to the
 * current state and reports that state to the listener.
 */
package com.jalmerel.www.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalmerel.www.business.R;

/**
 * 开关按钮：圆角底条加圆形滑块，打开时滑块在右、底条为主题色，关闭时滑块在左、底条为灰色。
 * 点击不会自己切换，由使用者setChecked后调用moveingAnim，滑块移到新位置并通知监听者。
 */
public class MySwitchButtonView extends View {

    private static final long ANIM_DURATION = 200;

    private boolean isChecked;
    private float knobOffset; // 滑块位置，0在左，1在右
    private Paint paint;
    private RectF rect = new RectF();
    private ValueAnimator animator;
    private OnButtonChangedListener listener;

    public MySwitchButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        setClickable(true);
    }

    /**
     * 设置状态，滑块直接停在对应位置
     */
    public void setChecked(boolean checked) {
        this.isChecked = checked;
        // While a slide runs, the animator keeps driving knobOffset, so only the state and the
        // track colour change here.
        if (animator == null || !animator.isRunning()) {
            knobOffset = checked ? 1 : 0;
        }
        invalidate();
    }

    public boolean getChecked() {
        return isChecked;
    }

    /**
     * 滑块从原来的一侧移到当前状态的一侧，并把当前状态告诉监听者
     */
    public void moveingAnim() {
        if (animator != null) {
            animator.cancel();
        }
        float target = isChecked ? 1 : 0;
        // The slide always starts from the far side of the current state, wherever the knob is, so
        // calling this twice restarts it.
        animator = ValueAnimator.ofFloat(1 - target, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                knobOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        // The listener hears the new state right away, before the slide finishes.
        if (listener != null) {
            listener.onButtinChanged(isChecked);
        }
    }

    public void setOnButtonChangedListener(OnButtonChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        rect.set(0, 0, width, height);
        paint.setColor(isChecked ? getResources().getColor(R.color.theme_color_a) : Color.LTGRAY);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The knob centre runs from radius to width minus radius: for width 100 and height 40,
        // offset 0 gives 20 and offset 1 gives 80.
        float knobX = radius + (width - height) * knobOffset;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(knobX, radius, radius * 0.85f, paint);
    }

    public interface OnButtonChangedListener {
        void onButtinChanged(boolean isChecked);
    }
}
