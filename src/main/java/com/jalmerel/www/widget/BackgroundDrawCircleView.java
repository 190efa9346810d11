/*
 * Draws a supplied bitmap with a filled circle on top, then animates the circle growing and fading
 * on two worker threads. startAnime1 adds radiusPlus to the radius on each 1 ms tick until the
 * radius passes the view height, then sets isEnd so onDraw stops drawing the bitmap, and calls the
 * first listener method. startAnime2 lowers alphaBackground on each 5 ms tick until it reaches 0,
 * then calls the second listener method. Both loops post message 100 to the Handler so invalidate
 * runs on the view's thread. onSizeChanged must run before startAnime1 so that height and
 * radiusPlus are set, and the listener must be set before either loop ends.
 */
package com.jalmerel.www.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.jalmerel.www.business.R;

/**
 * 背景图上画出逐渐扩大的圆，再淡出的自定义view
 */
public class BackgroundDrawCircleView extends View {
	/**
	 * Alpha removed per fade tick: starting from 255, fifteen ticks reach exactly 0, which is not
	 * below 0, so a sixteenth tick gives -17, which is clamped to 0 and ends the fade.
	 */
	private int aBackground = 17;
	private Bitmap bitmapBackground; // 背景图
	private int alphaBackground;
	private Paint paintBackground;
	private float radius = 0.0f;
	private float circleX = 0.0f;
	private float circleY = 0.0f;

	private float width;
	private float height;

	private float radiusPlus;
	/**
	 * Set only by the growth loop; it also switches onDraw to drawing the circle alone.
	 */
	private boolean isEnd = false;
	private boolean isAlphaEnd = false;

	public BackgroundDrawCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintBackground = new Paint();
	}

	/**
	 * Created with the view, so worker threads can only request redraws by posting what=100 here
	 * rather than calling invalidate themselves.
	 */
	private Handler h = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 100) {
				invalidate();
			}
			return false;
		}
	});

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isEnd == true) {
			canvas.drawBitmap(bitmapBackground, 0, 0, null);
		}
		paintBackground.setAlpha(alphaBackground);
		canvas.drawCircle(circleX, circleY, radius, paintBackground);
	}

	// 设置背景圆的动画效果
	public void startAnime1() {
		new Thread(new Runnable() {

			public void run() {
				// The growth animation always starts fully opaque, so startAnime2 fades from 255.
				alphaBackground = 255;
				while (isEnd == false) {
					try {
						radius = radius + radiusPlus;
						if (radius > height) {
							isEnd = true;
						}
						synchronized (paintBackground) {
							h.sendEmptyMessage(100);
						}

						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
				// Runs on the worker thread, not the UI thread.
				listener.onAcime1Finished();
			}
		}).start();

	}

	// 设置Alpha背景
	public void startAnime2() {
		new Thread(new Runnable() {

			public void run() {
				while (isAlphaEnd == false) {
					try {
						alphaBackground = alphaBackground - aBackground;
						if (alphaBackground < 0) {
							alphaBackground = 0;
							isAlphaEnd = true;

						}
						h.sendEmptyMessage(100);

						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

				listener.onAcime2Finished();
			}
		}).start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;
		// Paint colour and style are set here, so a circle drawn before the first layout uses the
		// Paint defaults.
		paintBackground.setColor(getResources().getColor(R.color.theme_color_f));
		paintBackground.setStyle(Paint.Style.FILL);
		circleX = width * 0.5f;
		// The circle is centred horizontally, with its centre dimen_173_dip above the bottom edge.
		circleY = height - getResources().getDimension(R.dimen.dimen_173_dip);
		radiusPlus = getResources().getDimension(R.dimen.dimen_2_dip) * 0.8f;
	}

	public void setBackGroundBitmap(Bitmap b) {
		this.bitmapBackground = b;
	}

	private OnAnimeFinishedListener listener;

	public void setOnAnimeFinishedListener(OnAnimeFinishedListener listener) {
		this.listener = listener;
	}

	public interface OnAnimeFinishedListener {
		public void onAcime1Finished();

		public void onAcime2Finished();
	}
}
