/*
 * Round avatar for the friend profile page. It adds nothing to RoundImageView and only forwards
 * the code and XML constructors.
 */
package com.jalmerel.www.business.mine.friend.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalmerel.www.widget.RoundImageView;

/**
 * 个人主页的圆形头像，裁剪由 RoundImageView 完成。
 */
public class CircleView extends RoundImageView {

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
