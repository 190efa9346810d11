/*
 * Draws a weekly line chart behind the layout's children: a colored area under the line,
 * connecting segments, dotted drops to a baseline, ringed dots, week numbers and a trailing week
 * label. setFactory must run before the first draw, since onDraw reads the weekly target
 * distances, the week count and the weekMark labels built by init. setColor supplies the point
 * color and the area color. Every onDraw recomputes all positions from the current size, with the
 * baseline at 5/6 of the height and the largest distance reaching 1/6 of the height.
 */
package com.jalmerel.www.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.jalmerel.www.business.plan.prefessional.config.ProfessionalPlanBaseFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyLinerLayout extends LinearLayout {
	private int color;
	private ProfessionalPlanBaseFactory factory;

	public MyLinerLayout(Context context) {
		super(context);
	}

	public MyLinerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor turns drawing on; with the context-only constructor the layout may
		// skip onDraw.
		setWillNotDraw(false);
	}

	float unitHeight;// 布局高度的1/16
	float space;// 曲线点之间的水平间距
	float startX;// 折线图起始点x坐标
	float endX;// 折线图结束点x坐标
	float startY;// 折线图起始点y坐标
	float endY;// 折线图结束点Y坐标
	Paint curveStrokePaint = new Paint();
	Paint dashedLinePaint = new Paint();
	Paint dotFillPaint = new Paint();
	Paint textPaint = new Paint();
	Paint ringStrokePaint = new Paint();
	List<Integer> eachWeekTargetDis = new ArrayList<Integer>();// 每周计划总目标距离List
	List<Integer> weekMark = new ArrayList<Integer>();// 显示周标的List
	float pointX = 0;// 点的X坐标
	float pointY = 0;// 点的Y坐标
	float nextPointX = 0;// 线尾点的X坐标
	float nextPointY = 0;// 线尾点的Y坐标
	private int backgroundcolor;

	public void setColor(int color, int backgroundcolor) {// 达人折线图的颜色，数据的过度颜色
		this.backgroundcolor = backgroundcolor;
		this.color = color;
		dashedLinePaint.reset();
		dashedLinePaint.setColor(color);// 折线颜色
		dashedLinePaint.setAntiAlias(true);
		// Intervals {1, 20} give 1 px on and 20 px off, a dotted line.
		PathEffect pe = new DashPathEffect(new float[] { 1, 20 }, 1);
		dashedLinePaint.setPathEffect(pe);// 设置为虚线
		dotFillPaint.reset();
		dotFillPaint.setColor(color);// 节点内部填充颜色
		dotFillPaint.setStyle(Paint.Style.FILL);// 内部填充
		dotFillPaint.setAntiAlias(true);
		dotFillPaint.setStrokeWidth(1);
		invalidate();
	}

	public void setFactory(ProfessionalPlanBaseFactory factory) {
		this.factory = factory;
		// The list comes straight from the factory; an empty list makes Collections.max throw in
		// onDraw.
		eachWeekTargetDis = factory.getEachWeekTargetDis();
		init();
		setTextSize(12);
	}

	/**
	 * 向周标的list中添加标
	 */
	private void init() {
		// Each call appends 1..weekCount, so a second setFactory doubles the marks; onDraw reads
		// weekMark by distance index, so weekCount must be at least the list size.
		int weekCount = factory.getWeekCount();
		for (int i = 1; i <= weekCount; i++) {
			weekMark.add(i);
		}
	}


	public void setTextSize(int textSize) {
		// Converts sp to pixels with the display metrics, e.g. 12 sp at a scale of 2 gives 24 px;
		// without a context the paint size is left unchanged.
		Context c = getContext();
		if (c == null) {
			Resources.getSystem();
		} else {
			Resources r = c.getResources();
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
					textSize, r.getDisplayMetrics());
			textPaint.setTextSize(size);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// getWidth 和 getheight获取的是该控件的实际大小,之前怎么设置的大小就返回什么;
		startX = getX();
		startY = getY() + this.getHeight();

		endX = getX() + this.getWidth();
		endY = startY;
		// Integer division: height 300 gives 18.
		unitHeight = (this.getHeight()) / 16;
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		// This color is replaced by backgroundcolor before the curve is drawn below.
		curveStrokePaint.setColor(Color.parseColor("#00f99c00"));
		curveStrokePaint.setStrokeWidth(1);
		curveStrokePaint.setStyle(Paint.Style.STROKE);
		curveStrokePaint.setAntiAlias(true);

		dashedLinePaint.setColor(color);
		dashedLinePaint.setAntiAlias(true);
		PathEffect pe = new DashPathEffect(new float[] { 1, 20 }, 1);
		dashedLinePaint.setPathEffect(pe);

		dotFillPaint.setColor(color);
		dotFillPaint.setStyle(Paint.Style.FILL);
		dotFillPaint.setAntiAlias(true);

		textPaint.setColor(Color.parseColor("#a6a6a6"));
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setStrokeWidth(4);

		ringStrokePaint.setColor(Color.parseColor("#000000"));
		ringStrokePaint.setStyle(Paint.Style.STROKE);
		ringStrokePaint.setAntiAlias(true);
		ringStrokePaint.setStrokeWidth(2);

		Path fillPath = new Path();

		// 曲线点之间的距离
		space = (float) (this.getWidth() - 50) / (eachWeekTargetDis.size() + 1);// 刻意控制折线的宽度
		// 最大距离
		int max = Collections.max(eachWeekTargetDis);

		// save/restore keeps the clip to the area fill. Spacing is (width − 50)/(n + 1), e.g.
		// width 650 and 5 weeks give 100.
		canvas.save();
		// 使背景色覆盖指定的曲线区域，即控制背景色折线以下
		fillPath.moveTo(space * 0 + 20 + this.getWidth()
				/ (eachWeekTargetDis.size()) + 1, this.getHeight() * 5 / 6);
		// The polygon starts on the baseline under the first point and follows the points in
		// pairs. On the last index it drops to the baseline under the last point and returns to
		// the start, then closes; with one week every vertex lies on the baseline and nothing is
		// filled.
		for (int i = 0; i < eachWeekTargetDis.size(); i++) {
			if (i == (eachWeekTargetDis.size() - 1)) {
				fillPath.lineTo((eachWeekTargetDis.size() - 1) * space + 20
						+ this.getWidth() / (eachWeekTargetDis.size()) + 1,
						this.getHeight() * 5 / 6);
				fillPath.lineTo(space * 0 + 20 + this.getWidth()
						/ (eachWeekTargetDis.size()) + 1,
						this.getHeight() * 5 / 6);
				fillPath.close();
			}
			// width/n is integer division: width 650 and 5 weeks put points at 151, 251, up to
			// 551.
			pointX = i * space + 20
					+ this.getWidth() / (eachWeekTargetDis.size()) + 1;

			// Integer math: 5/6 height minus value × (4/6 height) / max, so max lands at 1/6
			// height; height 300, max 10, value 5 gives 250 − 5·200/10 = 150.
			pointY = this.getHeight() * 5 / 6
					- (eachWeekTargetDis.get(i) * (this.getHeight() * 4 / 6))
					/ max;

			if (i < eachWeekTargetDis.size() - 1) {
				nextPointX = (i + 1) * space + 20 + this.getWidth()
						/ (eachWeekTargetDis.size()) + 1;
				nextPointY = this.getHeight()
						* 5
						/ 6
						- (eachWeekTargetDis.get(i + 1) * (this.getHeight() * 4 / 6))
						/ max;
				fillPath.lineTo(pointX, pointY);
				fillPath.lineTo(nextPointX, nextPointY);
			}
			// The condition amounts to weekCount < 12: then labels are 12 sp at offset 30,
			// otherwise 10 sp at offset 20. With width 650 and 5 weeks, week 1 sits at 30 + 600/6
			// = 130, on a baseline at 28/30 of the height.
			if (factory.getWeekCount() <= 12 && factory.getWeekCount() != 12) {
				setTextSize(12);
				canvas.drawText(
						"" + String.valueOf(weekMark.get(i)),
						i
								* space
								+ 30
								+ (this.getWidth() - 50)
								/ (eachWeekTargetDis.size() + 1),
						this.getHeight() * 28 / 30, textPaint);
			} else {
				setTextSize(10);
				canvas.drawText(
						"" + String.valueOf(weekMark.get(i)),
						i
								* space
								+ 20
								+ (this.getWidth() - 50)
								/ (eachWeekTargetDis.size() + 1),
						this.getHeight() * 28 / 30, textPaint);
			}
		}

		// Clipping to the polygon and flooding with backgroundcolor colors only the area under the
		// line; restore drops the clip before the lines and dots.
		canvas.clipPath(fillPath);
		canvas.drawColor(backgroundcolor);

		canvas.restore();// 恢复之前保存的状态

		Path path = new Path();

		// 在路径中连接各个点
		for (int i = 0; i < eachWeekTargetDis.size(); i++) {

			pointX = i * space + 20
					+ this.getWidth() / (eachWeekTargetDis.size()) + 1;

			pointY = this.getHeight() * 5 / 6
					- (eachWeekTargetDis.get(i) * (this.getHeight() * 4 / 6))
					/ max;

			if (i == (eachWeekTargetDis.size() - 1)) {
				path.close();
			}
			if (i < eachWeekTargetDis.size() - 1) {
				nextPointX = (i + 1) * space + 20 + this.getWidth()
						/ (eachWeekTargetDis.size()) + 1;
				nextPointY = this.getHeight()
						* 5
						/ 6
						- (eachWeekTargetDis.get(i + 1) * (this.getHeight() * 4 / 6))
						/ max;
				// Each segment is its own moveTo/lineTo contour, and the growing path is stroked
				// again on every iteration in backgroundcolor at 1 px.
				path.moveTo(pointX, pointY);
				path.lineTo(nextPointX, nextPointY);

			}

			curveStrokePaint.setColor(backgroundcolor);
			canvas.drawPath(path, curveStrokePaint);
			// Dotted drop from each point straight down to the baseline at the same x.
			canvas.drawLine(
					pointX,
					pointY,
					i * space + 20 + this.getWidth()
							/ (eachWeekTargetDis.size()) + 1,
					this.getHeight() * 5 / 6, dashedLinePaint);
			// Filled 8 px dot; the next loop draws a 2 px black ring of the same radius over each
			// dot, after every segment, so rings sit on top.
			canvas.drawCircle(pointX, pointY, 8, dotFillPaint);
		}
		// 画空心圆
		for (int i = 0; i < eachWeekTargetDis.size(); i++) {

			pointX = i * space + 20
					+ this.getWidth() / (eachWeekTargetDis.size()) + 1;

			pointY = this.getHeight() * 5 / 6
					- (eachWeekTargetDis.get(i) * (this.getHeight() * 4 / 6))
					/ max;

			canvas.drawCircle(pointX, pointY, 8, ringStrokePaint);

		}
		// 添加周
		if (factory.getWeekCount() == 12) {
			// The unit label follows the last mark index: weekCount 12 gives 10 sp at offset 50,
			// any other count 12 sp at offset 40.
			setTextSize(10);
			canvas.drawText(
					" " + "周",
					(weekMark.size() - 1)
							* space
							+ 50
							+ (this.getWidth() - 50)
							/ (eachWeekTargetDis.size() + 1),
					this.getHeight() * 28 / 30, textPaint);
		} else {
			setTextSize(12);
			canvas.drawText(
					" " + "周",
					(weekMark.size() - 1)
							* space
							+ 40
							+ (this.getWidth() - 50)
							/ (eachWeekTargetDis.size() + 1),
					this.getHeight() * 28 / 30, textPaint);
		}

	}

}
