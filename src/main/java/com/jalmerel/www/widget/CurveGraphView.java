/*
 * Plots a list of values as a smoothed curve and fills the area under it with a background bitmap
 * clipped to that curve. setData stores the list and its maximum. It scales values so that the
 * maximum sits at 95% of the plot height, then posts message 100 so invalidate runs on the view's
 * thread. onSizeChanged fixes width and height and decodes the background resource, scaled to the
 * width and 95% of the plot height. That resource is chosen by the draw_background attribute and
 * defaults to the yellow drawable. onDraw rebuilds the path with getPath, strokes it, then reuses
 * it closed as the clip for the bitmap. Data set before the first layout is drawn once a size is
 * known.
 */
package com.jalmerel.www.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.jalmerel.www.business.R;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.ArrayList;

public class CurveGraphView extends View {

    /**
     * Holds the caller's own list, assigned by setData rather than copied.
     */
    private ArrayList<Float> minStep = new ArrayList<>();

    //是否显示详情
    private boolean isDetailShow = false;
    private Paint paint;
    private int count;
    private float maxStepCount;
    private float startStepCount;
    private float endStepCount;
    private float topStepCount;
    private float[] pts;
    /**
     * Lets setData be called from any thread: the redraw request is posted here with what=100.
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

    /**
     * 画笔画出的曲线路径
     */
    private Path path = new Path();
    /**
     * 进行裁剪
     */
    private Path clipPath = new Path();
    /**
     * Drawable resource read from the draw_background attribute and decoded in onSizeChanged.
     */
    private int backgroundId;
    private float width;
    private float height;
    private Bitmap bitmap;
    /**
     * Read here but not used by the drawing code.
     */
    private float radius;
    private Paint paint1;

    public CurveGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.curve_graph_view_draw_line_color));
        paint.setStyle(Paint.Style.STROKE);//画出的是空心线条  
        paint.setAntiAlias(true);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.dimen_2_dip));
        radius = getResources().getDimension(R.dimen.dimen_2_dip);

        paint1 = new Paint();
        paint1.setColor(getResources().getColor(R.color.curve_graph_view_draw_line_color));
        paint1.setStyle(Paint.Style.FILL);//画实心
        paint1.setAntiAlias(true);
        paint1.setStrokeWidth(getResources().getDimension(R.dimen.dimen_1_dip));

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CurveGraphView);
        backgroundId = array.getResourceId(R.styleable.CurveGraphView_draw_background, R.drawable.curve_graph_view_background_yellow);
        array.recycle();
    }

    /**
     * @description 画出裁剪路径
     */
    private Path getPath() {
        // Every shape starts at the bottom-left corner (0, height), which also closes the clip
        // region back to the baseline.
        Path clipPath = new Path();
        float startX = 0;
        float startY = height;
        // Spacing used only by the two-value case: with width 300, points sit at x=100 and x=200.
        float difX = width / (count + 1);
        clipPath.moveTo(startX, startY);
        // With exactly two values, the path draws straight lines to both points and stops there,
        // so closing it joins the second point straight back to the bottom-left corner.
        if (minStep.size() == 2) {
        	clipPath.lineTo(difX, (1 - minStep.get(0) / (topStepCount)) * height);
        	clipPath.lineTo(2 * difX, (1 - minStep.get(1) / (topStepCount)) * height);
		}else {
			// For index k ≥ 1 the point sits at x = width·k/count. Each quadTo uses the previous
			// point as control and ends at the midpoint towards the next, giving a smooth curve.
			// With count 4 and width 400, the points are at x=100, 200 and 300.
			for (int i = 0; i < minStep.size() - 1; i++) {
	            float endX = width / count * (i + 1);
	            // y = (1 − v/top)·height; the maximum gives v/top = 0.95, so y = 0.05·height. With
	            // a maximum of 1000, the value 500 gives y = 0.525·height.
	            float endY = (1 - minStep.get(i + 1) / (topStepCount)) * height;
	            float[] center = getMidPoint(startX, startY, endX, endY);
	            clipPath.quadTo(startX, startY, center[0], center[1]);
	            startX = endX;
	            startY = endY;
	        }
	        float endX = width;
	        float endY = height;
	        // The last segment curves down to the bottom-right corner, and with one value the path
	        // is just a flat segment along the baseline.
	        clipPath.quadTo(startX, startY, endX, endY);
		}
        
        return clipPath;
    }

    /**
     * @description 找到中点
     */
    private float[] getMidPoint(float startX, float startY, float endX, float endY) {
        float centerX = (endX + startX) / 2;
        float centerY = (endY + startY) / 2;
        return new float[]{centerX, centerY};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!MyTextUtils.isEmpty(minStep)) {
            canvas.save();
            clipPath = getPath();//获取裁剪路径
            // The path is stroked while still open, so the closing edge added next is used only
            // for clipping and is never drawn as a line.
            canvas.drawPath(clipPath, paint);
            clipPath.close();
            canvas.clipPath(clipPath);//根据clipPath裁剪背景
            // The bitmap is 0.95·height tall and starts at 0.05·height, so it spans from the peak
            // level down to the baseline.
            canvas.drawBitmap(bitmap, 0, 0.05f * height, null);
            // Restoring removes the clip so later drawing is not confined to the curve.
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	// The plot baseline and all y values use 99% of the view height.
    	this.height = h * 0.99f;
        this.width = w;
        Bitmap b = BitmapFactory.decodeResource(getResources(), backgroundId);
        // Needs a non-zero measured size, because the scaled height is 0.95 of the plot height.
        bitmap = Bitmap.createScaledBitmap(b, w, (int) (height * 0.95f), true);
    }

    /**
     * @param isDetailShow true：显示详情     false：隐藏详情
     * @description 设置是否显示详情
     */
    public void setIsDetailShow(boolean isDetailShow) {
        this.isDetailShow = isDetailShow;
    }

    public void setData(ArrayList<Float> min) {
        // An empty list is ignored and leaves the previous data on screen.
        if (!MyTextUtils.isEmpty(min)) {
            minStep = min;
            count = min.size();//分割段数
            maxStepCount = getMaxStepOfMin();
            startStepCount = min.get(0);
            endStepCount = min.get(count - 1);
            // Dividing by 0.95 leaves 5% headroom above the peak, and a maximum of 0 falls back to
            // 1 so the division in getPath has a non-zero divisor.
            topStepCount = maxStepCount > 0 ? maxStepCount / 0.95f : 1;
            pts = new float[(count + 2) * 2];//存放每个点的x,y坐标
            pts[0] = 0;
            pts[1] = (1 - startStepCount * 0.8f / maxStepCount) * height;
            h.sendEmptyMessage(100);
        }
    }

    /**
     * 求出最大步数
     */
    private float getMaxStepOfMin() {
        // Starts at 0, so a list with no positive values reports 0.
        float stepOfMaxMin = 0;
        if (!MyTextUtils.isEmpty(minStep)) {
            for (int i = 0; i < minStep.size(); i++) {
                if (minStep.get(i) > stepOfMaxMin) {
                    stepOfMaxMin = minStep.get(i);
                }
            }
        }
        return stepOfMaxMin;
    }
}
