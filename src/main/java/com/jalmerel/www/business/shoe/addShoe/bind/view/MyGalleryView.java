/*
 * Custom view that draws a swipeable carousel of shoe cards, each a rounded white box holding a
 * shoe picture and its name. The current card sits in the middle, with its neighbours partly
 * visible at the sides. setdata supplies the list, and onSizeChanged must run before drawing
 * because it creates the paints and sets width, height and the start position. Touch moves
 * picLeft, the left edge of the current card, and swaps index when a neighbour passes a threshold.
 * On release, a background thread posts messages to the Handler, which steps picLeft one pixel at
 * a time back to the centred spot.
 */
package com.jalmerel.www.business.shoe.addShoe.bind.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalmerel.www.business.R;
import com.jalmerel.www.net.entity.ShoesEntity;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

public class MyGalleryView extends View {

	private Paint paint1;

	private Paint paint2;

	private Paint paint3;

	private int imgCount;

	/**
	 * Position of the current card in extendShoesInfos; it wraps around in both swipe directions.
	 */
	public int index = 0;

	private float height;

	private float width;

	/**
	 * Left edge of the current card in pixels; 0.25 * width centres a card of half the view width.
	 */
	private float picLeft;

	/**
	 * Holds picLeft as it was when the drag anchor was last set, in ACTION_DOWN or at a wrap, not
	 * a touch position.
	 */
	public float lastTouchX = 0;

	private RectF rectF1;

	private RectF rectF2;

	private RectF rectF3;

	private boolean isOnRight;// 是否在向右缓缓移动

	private boolean isOnLeft;// 是否在向左缓缓移动

	/**
	 * Finger x at the same anchor; the drag offset is the current x minus this.
	 */
	private float fristTouchX = 0;

	private Handler handler;

	List<ExtendShoesInfo> extendShoesInfos = new ArrayList<>();

	Context context;

	public MyGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// Built on the constructing thread's looper, so the swipe-back threads only post messages,
		// and picLeft changes happen on that thread. Message 100 redraws; 101 and 102 move picLeft
		// one pixel toward 0.25 * width and, on arrival, clear the running flag, which ends the
		// posting thread's loop.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				if (msg.what == 100) {
					invalidate();
				}
				if (msg.what == 101) {// 模拟回弹效果向右弹
					picLeft++;
					// Example: with width 1000 the rightward step stops at 250.
					if (picLeft >= width * 0.25f) {
						picLeft = width * 0.25f;
						isOnRight = false;
					}
					invalidate();
				}
				if (msg.what == 102) {// 模拟回弹效果向左弹
					picLeft--;
					if (picLeft <= width * 0.25f) {
						picLeft = width * 0.25f;
						isOnLeft = false;
					}
					invalidate();
				}
				return false;
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until setdata supplies a non-empty list.
		if (extendShoesInfos.size() == 0) {
			return;
		}
		if (imgCount > 0) {

			// Cards are half the view width and full height; the current one starts at picLeft.
			rectF1 = new RectF(picLeft, 0, picLeft + width * 0.5f, height);
			canvas.drawRoundRect(rectF1, 10, 10, paint1);
			// end 画图
			float left = picLeft;
			Bitmap bitmap = extendShoesInfos.get(index).getBitmap();
			float tempWidth = width * 0.5f;
			float tempHeight = 0;
			// Pictures wider than a card are scaled down to card width, keeping their aspect
			// ratio; smaller ones keep their own size. Either way the picture is vertically
			// centred and aligned to the card's left edge. Example: width 1000, height 400 and an
			// 800x400 bitmap give 500x250, drawn from y 75 to 325.
			if (bitmap.getWidth() > width * 0.5f) {
				tempWidth = width * 0.5f;
				tempHeight = width * 0.5f / (float) bitmap.getWidth() * (float) bitmap.getHeight();
			} else {
				tempWidth = bitmap.getWidth();
				tempHeight = bitmap.getHeight();
			}
			RectF rectPic = new RectF(left, (height - tempHeight) / 2f, left + tempWidth, (height + tempHeight) / 2f);
			// The name follows the picture, inset 0.05 * width from the card's left, with its
			// baseline at height - (height - width * 0.48 / 1.55) / 3; for width 1000 and height
			// 400 that is about 369.9.
			canvas.drawBitmap(bitmap, null, rectPic, null);

			// end 画鞋子名字
			canvas.drawText(extendShoesInfos.get(index).getShoesEntity().shoesName, picLeft + (float) width * 0.05f, height
					- (height - (float) width * 0.48f / 1.55f) / 3f, paint2);

		}

		// With two shoes only one neighbour exists, so the next card on the right is drawn only at
		// index 0, and the previous card on the left (below) only at index 1. Three or more shoes
		// get both. The next card starts 0.05 * width past the current card's right edge.
		if (imgCount == 2 && index == 0) {

			rectF2 = new RectF(picLeft + width * 0.5f + width * 0.05f, 0, picLeft + width * 0.5f + width * 0.05f + width * 0.5f, height);
			canvas.drawRoundRect(rectF2, 10, 10, paint1);// end 画背景框

			float left = picLeft + width * 0.5f + width * 0.05f;
			// index + 1 wraps to 0 past the last shoe.
			Bitmap bitmap = extendShoesInfos.get(index + 1 > imgCount - 1 ? 0 : index + 1).getBitmap();
			float tempWidth = width * 0.5f;
			float tempHeight = 0;
			if (bitmap.getWidth() > width * 0.5f) {
				tempWidth = width * 0.5f;
				tempHeight = width * 0.5f / (float) bitmap.getWidth() * (float) bitmap.getHeight();
			} else {
				tempWidth = bitmap.getWidth();
				tempHeight = bitmap.getHeight();
			}
			RectF rectPic = new RectF(left, (height - tempHeight) / 2f, left + tempWidth, (height + tempHeight) / 2f);
			canvas.drawBitmap(bitmap, null, rectPic, null);

			// end 画鞋子名字
			canvas.drawText(extendShoesInfos.get(index + 1 > imgCount - 1 ? 0 : index + 1).getShoesEntity().shoesName, picLeft
					+ width * 0.5f + width * 0.05f + (float) width * 0.05f, height - (height - (float) width * 0.48f / 1.55f) / 3f, paint2);

			// paint3 is drawn over the whole side card after its contents.
			canvas.drawRoundRect(rectF2, 10, 10, paint3);// end 画前景框
		} else if (imgCount > 2) {

			rectF2 = new RectF(picLeft + width * 0.5f + width * 0.05f, 0, picLeft + width * 0.5f + width * 0.05f + width * 0.5f, height);
			canvas.drawRoundRect(rectF2, 10, 10, paint1);// end 画背景框

			float left = picLeft + width * 0.5f + width * 0.05f;
			Bitmap bitmap = extendShoesInfos.get(index + 1 > imgCount - 1 ? 0 : index + 1).getBitmap();
			float tempWidth = width * 0.5f;
			float tempHeight = 0;
			if (bitmap.getWidth() > width * 0.5f) {
				tempWidth = width * 0.5f;
				tempHeight = width * 0.5f / (float) bitmap.getWidth() * (float) bitmap.getHeight();
			} else {
				tempWidth = bitmap.getWidth();
				tempHeight = bitmap.getHeight();
			}
			RectF rectPic = new RectF(left, (height - tempHeight) / 2f, left + tempWidth, (height + tempHeight) / 2f);
			canvas.drawBitmap(bitmap, null, rectPic, null);

			// end 画鞋子名字
			canvas.drawText(extendShoesInfos.get(index + 1 > imgCount - 1 ? 0 : index + 1).getShoesEntity().shoesName, picLeft
					+ width * 0.5f + width * 0.05f + (float) width * 0.05f, height - (height - (float) width * 0.48f / 1.55f) / 3f, paint2);

			canvas.drawRoundRect(rectF2, 10, 10, paint3);// end 画前景框
		}

		if (imgCount == 2 && index == 1) {

			// The previous card ends 0.05 * width before picLeft, mirroring the gap on the right;
			// index - 1 wraps to the last shoe.
			rectF3 = new RectF(picLeft - width * 0.5f - width * 0.05f, 0, picLeft - width * 0.05f, height);
			canvas.drawRoundRect(rectF3, 10, 10, paint1);// end 画背景框

			float left = picLeft - width * 0.5f - width * 0.05f;
			Bitmap bitmap = extendShoesInfos.get(index - 1 < 0 ? imgCount - 1 : index - 1).getBitmap();
			float tempWidth = width * 0.5f;
			float tempHeight = 0;
			if (bitmap.getWidth() > width * 0.5f) {
				tempWidth = width * 0.5f;
				tempHeight = width * 0.5f / (float) bitmap.getWidth() * (float) bitmap.getHeight();
			} else {
				tempWidth = bitmap.getWidth();
				tempHeight = bitmap.getHeight();
			}
			RectF rectPic = new RectF(left, (height - tempHeight) / 2f, left + tempWidth, (height + tempHeight) / 2f);
			canvas.drawBitmap(bitmap, null, rectPic, null);

			// end 画鞋子名字
			canvas.drawText(extendShoesInfos.get(index - 1 < 0 ? imgCount - 1 : index - 1).getShoesEntity().shoesName, picLeft
					- width * 0.5f - width * 0.05f + (float) width * 0.05f, height - (height - (float) width * 0.48f / 1.55f) / 3f, paint2);

			canvas.drawRoundRect(rectF3, 10, 10, paint3);// end 画前景框
		} else if (imgCount >= 3) {

			rectF3 = new RectF(picLeft - width * 0.5f - width * 0.05f, 0, picLeft - width * 0.05f, height);
			canvas.drawRoundRect(rectF3, 10, 10, paint1);// end 画背景框

			float left = picLeft - width * 0.5f - width * 0.05f;
			Bitmap bitmap = extendShoesInfos.get(index - 1 < 0 ? imgCount - 1 : index - 1).getBitmap();
			float tempWidth = width * 0.5f;
			float tempHeight = 0;
			if (bitmap.getWidth() > width * 0.5f) {
				tempWidth = width * 0.5f;
				tempHeight = width * 0.5f / (float) bitmap.getWidth() * (float) bitmap.getHeight();
			} else {
				tempWidth = bitmap.getWidth();
				tempHeight = bitmap.getHeight();
			}
			RectF rectPic = new RectF(left, (height - tempHeight) / 2f, left + tempWidth, (height + tempHeight) / 2f);
			canvas.drawBitmap(bitmap, null, rectPic, null);

			// end 画鞋子名字
			canvas.drawText(extendShoesInfos.get(index - 1 < 0 ? imgCount - 1 : index - 1).getShoesEntity().shoesName, picLeft
					- width * 0.5f - width * 0.05f + (float) width * 0.05f, height - (height - (float) width * 0.48f / 1.55f) / 3f, paint2);

			canvas.drawRoundRect(rectF3, 10, 10, paint3);// end 画前景框
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// With one shoe or none, touches are ignored, but the event is still consumed by the final
		// return.
		if (imgCount > 1) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// ACTION_DOWN anchors the drag at the finger x and the current picLeft.
				fristTouchX = event.getX();
				lastTouchX = picLeft;
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// A rightward drag is allowed with three or more shoes. With two, it is allowed at
				// index 1, or at index 0 while picLeft lies in [0.05 * width, 0.4 * width).
				if (imgCount == 2 && index == 1 || (imgCount == 2 && index == 0 && picLeft >= (float) width * 0.05f && picLeft < (float) width * 0.4f)
						|| imgCount >= 3) {
					if (event.getX() - fristTouchX > 0) {// 向右滑动

						// Once the current card reaches 0.6 * width, the previous card, at picLeft
						// - 0.55 * width = 0.05 * width, becomes current and the anchors restart
						// from there, so the drawing does not jump. Example: at width 1000,
						// picLeft 600 becomes 50 and index steps back, wrapping from 0 to the last
						// shoe.
						if (picLeft >= width * 0.5f + width * 0.05f + width * 0.05f) {
							picLeft = width * 0.05f;

							fristTouchX = event.getX();
							lastTouchX = picLeft;

							index--;
							if (index < 0) {
								index = imgCount - 1;
							}
						}
						picLeft = lastTouchX + event.getX() - fristTouchX;
						handler.sendEmptyMessage(100);
					}
				}

				// Mirror of the rightward case: with two shoes, a leftward drag is allowed at
				// index 0, or at index 1 while picLeft lies in (0.1 * width, 0.45 * width].
				if ((imgCount == 2 && index == 0) || (imgCount == 2 && index == 1 && picLeft <= (float) width * 0.45f && picLeft > (float) width * 0.1f)
						|| imgCount >= 3) {
					if (event.getX() - fristTouchX < 0) {// 向左滑动

						// At -0.1 * width the next card, at picLeft + 0.55 * width = 0.45 * width,
						// becomes current; index steps forward and wraps to 0.
						if (picLeft <= -width * 0.1f) {
							picLeft = (float) width * 0.45f;

							fristTouchX = event.getX();
							lastTouchX = picLeft;

							index++;
							if (index > imgCount - 1) {
								index = 0;
							}
						}
						// Same as lastTouchX + x - fristTouchX; right after a wrap it equals the
						// new picLeft, because the anchors were just reset.
						picLeft = lastTouchX - (fristTouchX - event.getX());
						handler.sendEmptyMessage(100);
					}
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {

				// On release the card drifts back to 0.25 * width: a thread posts 102 (step left)
				// or 101 (step right) about every millisecond until the handler clears the flag on
				// arrival. A release exactly at 0.25 * width starts neither thread.
				if (picLeft > (float) width * 0.25f) {
					isOnLeft = true;

					new Thread(new Runnable() {

						@Override
						public void run() {

							while (isOnLeft) {
								try {
									handler.sendEmptyMessage(102);
									Thread.sleep(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
				}
				if (picLeft < (float) width * 0.25f) {
					isOnRight = true;

					new Thread(new Runnable() {

						@Override
						public void run() {

							while (isOnRight) {

								try {
									handler.sendEmptyMessage(101);
									Thread.sleep(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
				}
			}
		}

		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Paints and the start position are rebuilt on every size change, so a resize also puts
		// the current card back at picLeft = 0.25 * w.
		this.width = w;
		this.height = h;
		this.paint1 = new Paint();
		paint1.setAntiAlias(true);
		paint1.setColor(getResources().getColor(android.R.color.white));
		this.paint2 = new Paint();
		paint2.setAntiAlias(true);
		paint2.setColor(getResources().getColor(android.R.color.black));
		paint2.setTextSize(getResources().getDimension(R.dimen.dimen_20_dip));
		this.paint3 = new Paint();
		paint3.setAntiAlias(true);
		paint3.setColor(getResources().getColor(R.color.black_gallery_a));
		picLeft = w * 0.25f;
	}

	public ShoesEntity getCurrentShoes() {
		// Returns null when MyTextUtils.isEmpty reports the list empty; otherwise the shoe at
		// index, which setdata keeps within the list.
		return MyTextUtils.isEmpty(extendShoesInfos) ? null : extendShoesInfos.get(index).getShoesEntity();
	}

	/**
	 * The given list is kept by reference, and the list held before, if a different one, is cleared
	 * first. index is reset only when it lies past the new list end; picLeft is not reset.
	 */
	public void setdata(List<ExtendShoesInfo> list) {
		if (this.extendShoesInfos != null && this.extendShoesInfos != list) {
			this.extendShoesInfos.clear();
			this.extendShoesInfos = null;
		}
		this.extendShoesInfos = list;
		imgCount = extendShoesInfos.size();
		if (index >= imgCount) {
			index = 0;
		}
		// Message 100 makes the handler invalidate, so the redraw is requested on the handler's
		// thread.
		handler.sendEmptyMessage(100);
	}

}
