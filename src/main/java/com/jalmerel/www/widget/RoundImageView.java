/*
 * Clips the ImageView's normal drawing to a circle centred in the view, with a radius of half the
 * shorter side, so a non-square view shows a circle and leaves the rest empty.
 */
package com.jalmerel.www.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：按控件较短的一边把图片裁成圆形显示(头像)。
 */
public class RoundImageView extends ImageView {

    /**
     * One Path reused on every draw and reset before each use.
     */
    private final Path mClipPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // A view not yet laid out has zero size, and drawing is skipped entirely.
        if (w == 0 || h == 0) {
            return;
        }
        // 以中心为圆心、短边一半为半径裁剪，圆外不绘制
        mClipPath.reset();
        mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // save and restore limit the clip to this draw; e.g. a 100x60 view is clipped to a circle
        // at (50, 30) with radius 30.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
