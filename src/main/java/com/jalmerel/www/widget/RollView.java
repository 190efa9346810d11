/*
 * Shows text in a TextView and, when the text changes, slides the new text up from one view-height
 * below into place over DURATION milliseconds.
 */
package com.jalmerel.www.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 滚动数字：显示一位数字，数字变化时新数字从下方滚入。
 */
public class RollView extends TextView {

    /**
     * 滚入时间（毫秒）
     */
    public static final long DURATION = 300;

    public RollView(Context context) {
        super(context);
    }

    public RollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示 text；与当前显示相同时不滚动。
     */
    public void showAnimation(String text) {
        // Equal text returns early, so setting the same value again does not restart the
        // animation; text must be non-null because equals is called on it.
        if (text.equals(getText().toString())) {
            return;
        }
        setText(text);
        // X stays at 0 while Y runs from 1.0 (one own height down) to 0, both relative to the view
        // itself.
        Animation roll = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        roll.setDuration(DURATION);
        startAnimation(roll);
    }
}
