/*
 * Draws a circular progress ring on top of the image: a grey disc, a smaller white disc inside it
 * that leaves a grey band, and a green arc whose sweep comes from setLenth. Nothing extra is drawn
 * unless startUpdate has been called and stopUpdate has not been called since. Sizes come only
 * from onSizeChanged. None of the three setters request a redraw, so a change shows on the next
 * draw pass.
 */
package com.jalmerel.www.business.shoe.upgrade.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class OadUpdateView extends ImageView
{
	private static final String TAG = OadUpdateView.class.getSimpleName();
	private int mWidth;
	private int mHeight;
	/**
	 * Inset of the arc's bounding box from each edge, and the amount taken off the grey disc's
	 * radius.
	 */
	private final float mPainWidth = 25;
	/**
	 * Sweep of the progress arc in degrees, as given to drawArc.
	 */
	private float mLenth = 0;
	private boolean isUpdate = false;

	public OadUpdateView(Context context)
	{
		super(context);
	}

	public OadUpdateView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public OadUpdateView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (isUpdate)
		{
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(0xffeeeeee);
			canvas.drawColor(Color.TRANSPARENT);

			paint.setStrokeWidth(25 - 2);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStyle(Paint.Style.STROKE);

			Paint circleBgPaint = new Paint();
			circleBgPaint.setAntiAlias(true);
			circleBgPaint.setColor(0xffeeeeee);
			// Centres use integer halves of width and height, but radii use only the width. For
			// width 200 the grey disc has radius 100 - 25 = 75 and the white disc has radius 62.5,
			// leaving a 12.5-wide grey band.
			canvas.drawCircle(mWidth / 2, mHeight / 2, (mWidth / 2) - mPainWidth,
					circleBgPaint);
			circleBgPaint.setColor(0xffffffff);
			canvas.drawCircle(mWidth / 2, mHeight / 2,
					(mWidth / 2) - (mPainWidth + 12.5f), circleBgPaint);

			RectF oval = new RectF();
			oval.left = mPainWidth;
			oval.top = mPainWidth;
			oval.right = mWidth - mPainWidth;
			oval.bottom = mHeight - mPainWidth;

			paint.setColor(0xff59c610);
			// Starts at -90 degrees (the top) and sweeps clockwise by mLenth; 180 covers the right
			// half. The 23-wide stroke sits on the oval's edge, radius 75 for width 200.
			canvas.drawArc(oval, -90, mLenth, false, paint); // 根据进度画圆弧
		}
	}

	public void setLenth(float lenth)
	{
		mLenth = lenth;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		this.mHeight = h;
		this.mWidth = w;
	}

	public void startUpdate()
	{
		isUpdate = true;
	}

	public void stopUpdate()
	{
		isUpdate = false;
	}
}
