/*
 * Draws part of a disk image as a wedge that grows in steps of 7.2 degrees, 50 steps per full
 * turn. setScale stores the step and posts message 100, so invalidate runs on the handler's looper
 * thread. onDraw then clips the bitmap to a wedge built from the rim points in pointArray.
 * onSizeChanged creates the scaled bitmap, path, bounds and rim points, so a step can only be
 * drawn after it has run. The initial value -1 draws nothing.
 */
package com.jalmerel.www.business.shoe.runMovementDetect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.jalmerel.www.business.R;

public class RunningGestureDetectionScaleView extends View {
	private static final String TAG = RunningGestureDetectionScaleView.class.getSimpleName();
	
	private float width;
	private float height;
	private Bitmap bitmap;
	private Path path;
	private RectF rectF;
	private PointF[] pointArray;
	/**
	 * Step count to show; -1 draws nothing, and other values are expected to be zero or more
	 * because targetScale % 50 indexes pointArray.
	 */
	private int targetScale = -1;
	
	public RunningGestureDetectionScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(targetScale == -1){
			return;
		}
		
		canvas.save();
		// Even blocks of 50 fill the wedge from the top clockwise; odd blocks keep only the rest.
		// With 10, 10 / 50 = 0 is even, so 10 steps (72 degrees) are shown; with 60, 60 / 50 = 1
		// is odd, so the first 72 degrees are cut away.
		if((targetScale / 50) % 2 == 0){
			path.moveTo(width / 2f, height / 2f);
			path.lineTo(pointArray[0].x, pointArray[0].y);
			path.lineTo(pointArray[targetScale % 50].x, pointArray[targetScale % 50].y);
			path.close();
			// In Path arcs 270 degrees is twelve o'clock, because angles run clockwise from three
			// o'clock with y pointing down; 10 steps give a sweep of 72 degrees.
			path.addArc(rectF, 270, targetScale % 50 * 7.2f);
			canvas.clipPath(path);
			canvas.drawBitmap(bitmap, 0, 0, null);
		}else{
			path.moveTo(width / 2f, height / 2f);
			path.lineTo(pointArray[targetScale % 50].x, pointArray[targetScale % 50].y);
			path.lineTo(pointArray[0].x, pointArray[0].y);
			path.close();
			// For 60 the arc starts at 270 + 72 = 342 and sweeps 360 - 72 = 288 degrees, the part
			// of the disk past step 10.
			path.addArc(rectF, 270 + (targetScale % 50) * 7.2f, 360 - (targetScale % 50) * 7.2f);
			canvas.clipPath(path);
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
		canvas.restore();
	}
	
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Only message 100 triggers a redraw; returning false leaves any other message
			// unhandled.
			if(msg.what == 100){
				invalidate();
			}
			return false;
		}
	});
	
	public void setScale(int targetScale){
		this.targetScale = targetScale;
		// path stays null until onSizeChanged, and the reset clears the previous wedge because
		// onDraw appends contours to the same path.
		if(path != null){
			path.reset();
		}
		handler.sendEmptyMessage(100);
	}
	

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		width = w;
		height = h;
		
		// Decoded again and scaled on every size change, so the bitmap always covers the whole
		// view drawn from 0,0.
		Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.run_movement_detection_disk_b);
		bitmap = Bitmap.createScaledBitmap(source, (int) width,(int) height, true);
		path = new Path();
		rectF = new RectF(0, 0, width, height);
		// Rim points use half the width as the radius around the view's centre.
		pointArray = getPositionArray(width / 2d, width / 2d, height / 2d);
	}
	
	/**
	 * 获取圆的圆周上坐标为圆角位置的数组
	 * 
	 * @param r
	 *            圆半径
	 * @param x
	 *            圆心坐标x
	 * @param y
	 *            圆心坐标y
	 * @return 数组，共51个元素
	 */
	private PointF[] getPositionArray(double r, double x, double y) {
		// 7.2 degrees is one step, 360 / 50.
		double du = 7.2;
		PointF[] positionArray = new PointF[51];
		
		// Point k lies k * 7.2 degrees clockwise from the top. The second and fourth loops measure
		// from the horizontal with a 3.6 degree offset so they land on the same grid; for example
		// index 13 sits at 93.6 degrees.
		positionArray[0] = new PointF((float) x, (float) (y - r));
		for (int i = 1; i < 13; i++) {
			double newx = x + Math.sin(Math.toRadians(i * du)) * r;
			double newy = y - Math.sin(Math.toRadians(90 - i * du)) * r;
			positionArray[i] = new PointF((float) newx, (float) newy);
		}
		
		for (int i = 0; i < 12; i++) {
			double newx = x + Math.sin(Math.toRadians(90 - (i * du + 3.6))) * r;
			double newy = y + Math.sin(Math.toRadians(i * du + 3.6)) * r;
			positionArray[i + 13] = new PointF((float) newx, (float) newy);
		}
		// Index 25 is the bottom, and index 50 repeats the top, so the array closes the circle
		// with 51 entries.
		positionArray[25] = new PointF((float) x, (float) (y + r));
		
		for (int i = 1; i < 13; i++) {
			double newx = x - Math.sin(Math.toRadians(i * du)) * r;
			double newy = y + Math.sin(Math.toRadians(90 - i * du)) * r;
			positionArray[i + 25] = new PointF((float) newx, (float) newy);
		}
		
		for (int i = 0; i < 12; i++) {
			double newx = x - Math.sin(Math.toRadians(90 - (i * du + 3.6))) * r;
			double newy = y - Math.sin(Math.toRadians(i * du + 3.6)) * r;
			positionArray[i + 38] = new PointF((float) newx, (float) newy);
		}
		positionArray[50] = new PointF((float) x, (float) (y - r));
		
		return positionArray;
	}

}
