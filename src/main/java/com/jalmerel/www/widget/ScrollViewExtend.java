/*
 * A ScrollView that declines to intercept a move when the gesture began below a header of height s
 * and has travelled further sideways than vertically, leaving that move to its child. Every other
 * event falls through to ScrollView's own interception. s is 0 until setS is called.
 */
package com.jalmerel.www.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 头部下面放着左右翻页的 ViewPager 的 ScrollView: 在头部以下横向滑动时不拦截,交给 ViewPager 翻页,
 * 竖向滑动仍由自己滚动。
 */
public class ScrollViewExtend extends ScrollView {

    /** 头部的高度 */
    private int s;
    private float downX;
    private float downY;

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置头部的高度
     */
    public void setS(int s) {
        this.s = s;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is kept so each later move is measured from the start of the
                // gesture.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // 按下的位置在头部以下,并且横向滑得比竖向多
                if (downY + getScrollY() > s && dx > dy) {
                    // Returning false leaves the move with the child, without asking ScrollView
                    // whether it wants it.
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
