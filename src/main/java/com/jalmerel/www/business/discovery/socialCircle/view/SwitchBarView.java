/*
 * Draws a highlight bar across a row of equal slots and slides it from one slot to another.
 * onSizeChanged records the size, builds the paint and fills eachItemX with each slot's left edge.
 * onDraw paints the bar at the start slot's edge plus the running offset. startAnimation starts a
 * Timer whose ticks post MOVE messages to the handler, which grows the offset until the target
 * slot is reached.
 */
package com.jalmerel.www.business.discovery.socialCircle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SwitchBarView extends View{
	
	/** 刷新界面*/
	private static final int REFRESH = 100;
	
	/** 移动*/
	private static final int MOVE = 101;
	
	/** 多少bar*/
	private int switchCount = 3;
	
	/** bar颜色*/
	private int barColor = getResources().getColor(android.R.color.white);
	
	/** bar图片*/
	private Bitmap barImg = null;
	
	/** 定时器*/
	private Timer t ;
	
	/** 总共过度动画时间*/
	private float speedTime = 150;
	
	/** 刷新间隔*/
	private long delay = 1;
	
	/** 上下文*/
	private Context context;
	
	/** view的宽度*/
	private float width = 0;
	
	/** view的高度*/
	private float height = 0;
	
	/** 每个item偏移距离*/
	private ArrayList<Float> eachItemX = new ArrayList<Float>();
		
	/** 刷新ui*/
	private Handler handler;
	
	/** 开始位置*/
	private int positionStart = 0;
	
	/** 结束位置*/
	private int positionEnd = 0;
	
	/** 每一步的偏移*/
	private float offset = 0;
	
	/** bar画笔*/
	private Paint paint;
	
	/** 占整个item比例的多少，默认全占满*/
	private float percent = 0;
	
	/** 平移背景宽度*/
	private float offsetB = 0;
	
	/** 是使用图片*/
	private boolean isImg = false;
	
	/** 是否显示圆角*/
	private boolean isCircleHorn = false;
	
	public SwitchBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == REFRESH){
					invalidate();
				}else if(msg.what == MOVE) {
					// Each tick adds the full distance divided by the tick count speedTime /
					// delay. For example, with width 300, 3 slots and the defaults, moving from
					// slot 0 to slot 2 adds 200 / 150 ≈ 1.33 px per tick.
					offset += (eachItemX.get(positionEnd) - eachItemX.get(positionStart) ) / (speedTime / delay) ;
					// The animation stops once the offset covers one slot width times the number
					// of slots crossed (100 × 2 = 200 here). Then the timer ends, the offset
					// resets and the bar rests on the target slot.
					if(Math.abs(offset) >= (width / switchCount) * Math.abs(positionEnd - positionStart) ){
						if(t != null)
							t.cancel();
						t = null;
						offset = 0;
						positionStart = positionEnd;
					}
					invalidate();
				}
				return false;
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		//绘制背景
		if(eachItemX.size() != 0){
			// Each side is inset by half the unused share of a slot: a 100 px slot with percent
			// 0.2 gives 10 px, so the bar spans 10 to 90.
			offsetB = width / switchCount * percent / 2;
			if(isImg){
				canvas.drawBitmap(barImg, eachItemX.get(positionStart) + offset, 0, null);
			}else{
				if(isCircleHorn){
					// For rounded ends, circles of radius height / 2 are centred at l and r and
					// joined by a rectangle, so the rounded bar stays within the inset edges.
					float l = eachItemX.get(positionStart) + offset + offsetB + height / 2;
					float r = eachItemX.get(positionStart) + offset + width / switchCount - offsetB - height / 2;
					canvas.drawCircle(l, height / 2, (float) (height / 2), paint);
					canvas.drawRect(l, 0, r, height , paint);
					canvas.drawCircle(r, height / 2, (float) (height / 2), paint);
				}else{
					canvas.drawRect(eachItemX.get(positionStart) + offset + offsetB, 0, eachItemX.get(positionStart) + offset + width / switchCount - offsetB, 
								height, paint);	
				}
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.width = w;
		this.height = h;
		paint = new Paint();
		paint.setColor(barColor);
		paint.setStyle(Paint.Style.FILL);
		initListData();
	}
	
	/** 初始化bar数据 */
	private void initListData(){
		// When the slot edges are rebuilt, the current slot is clamped so that a smaller count
		// never leaves it past the last slot.
		if(eachItemX.size() != 0){
			if(positionStart > switchCount -1){
				positionStart = switchCount -1;
				positionEnd = switchCount -1;
			}
			eachItemX.clear();
		}
		for(int i = 0; i < switchCount; i++){
			eachItemX.add(width / switchCount * i);
		}
	}
	
	/** 设置背景所占比例 */
	public void setBarPercent(float percent){
		this.percent = percent;
	}
	
	/** 设置圆角背景 */
	public void setIsCircleHorn(boolean isCircleHorn){
		this.isCircleHorn = isCircleHorn;
	}
	
	/** 设置切换bar个数*/
	public void setSwitchCount(int switchCount){
		// This does not rebuild the slot edges; follow it with refreshByItemCountChanged or wait
		// for a size change.
		this.switchCount = switchCount;
	}
	
	/** 设置bar颜色，使用颜色*/
	public void setBarColor(int barColor){
		isImg = false;
		this.barColor = barColor;
		barImg = null;
	}
	
	/** 设置bar图片*/
	public void setBarImg(int barImg){
		isImg = true;
		// The image is scaled to the current slot size, so this needs width and height already set
		// by onSizeChanged.
		Bitmap temp = BitmapFactory.decodeResource(context.getResources(), barImg);
		this.barImg = Bitmap.createScaledBitmap(temp, (int) (width / switchCount), (int) height, false);
		barColor = getResources().getColor(android.R.color.white);
	}
	
	/** 设置bar切换过渡时间 */
	public void setSpeedTime(float speedTime){
		this.speedTime = speedTime;
	}
	
	/** 设置刷新间隔*/
	public void setDelay(long delay){
		this.delay = delay;
	}
	
	/** 设置默认位置*/
	public void setDefPosition(int positionStart){
		this.positionStart = positionStart;
	}
	
	/** 刷新bar view， 刷新背景等*/
	public void refreshView(){
		handler.sendEmptyMessage(REFRESH);
	}
	
	/** item数量改变*/
	public void refreshByItemCountChanged(){
		initListData();
		handler.sendEmptyMessage(REFRESH);
	}
	
	/** 开始切换动画
	 * @param positionE 移动到第几个*/
	public void startAnimation(int positionE){
		// Calls made while an animation runs are ignored, and a target equal to the current slot
		// starts nothing.
		if(t == null){
			positionEnd = positionE;
			if(positionEnd != positionStart){
				t = new Timer();
				t.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(MOVE);
					}
				}, 0, delay);
			}
		}
	}
}
