/*
 * Draws a circular progress indicator: a base bitmap, with a second bitmap revealed through a
 * sector that grows clockwise from the top. onSizeChanged sizes everything from the width,
 * precomputes 361 points on the circle (one per degree) and loads both bitmaps. startAnimations
 * resets state and runs a Timer whose task advances the sweep angle target by one degree per tick
 * and posts message 100 to handler h. That handler invalidates, and onDraw clips the progress
 * bitmap to target degrees. The sweep takes about 1500 ms whatever the percentage.
 */
package com.jalmerel.www.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.jalmerel.www.business.R;
import com.jalmerel.www.tool.utils.ImageUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 画多边形 <br/>
 * 1.360度点坐标获取 <br/>
 * 2.新建一个背景Bitmap和一个可以显示进度的Bitmap <br/>
 * 3.绘制一个圆形路径，扇形补充路径(두개) <br/>
 * 4.利用路径裁剪背景Bitmap，显示进度 <br/>
 *
 */

public class HomeStepCircleView extends View {

    private float width;
    private float height;

    private float circleX;
    private float circleY;

    private Timer timer;

    /**
     * Current sweep in degrees, written by the timer thread, read by onDraw and used as an index
     * into pointArray.
     */
    private int target = 0;
    private static float time = 1500;
    private Path path;
    private PointF[] pointArray;
    private RectF rectF;

    private Bitmap bitmapA;
    private Bitmap bitmapB;

    private float bitmapX;
    private float bitmapY;

    private int backgroundResourceID;
    private int progressBackgroundResourceID;

    private float percent = 0f;

    public HomeStepCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeStepCircleView);
        // The attribute names cross the field names here, and onSizeChanged passes the fields to
        // setBackground in swapped order, so the base bitmap comes from the background attribute
        // and the progress bitmap from progress_background.
        backgroundResourceID = typedArray.getResourceId(R.styleable.HomeStepCircleView_progress_background, R.drawable.home_step_circle_img_progress_background);
        progressBackgroundResourceID = typedArray.getResourceId(R.styleable.HomeStepCircleView_background, R.drawable.home_step_circle_img_background);
        typedArray.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制背景底图
        canvas.drawBitmap(bitmapA, bitmapX, bitmapY, null);
        // With percent at zero only the base bitmap is drawn.
        if (percent != 0f) {
            // 开始绘制进度
            if (target > 360) {
                // Keeps the index inside pointArray's 361 entries (0 to 360).
                target = 360;
            }
            canvas.save();
            // The path is only reset in stopAnimation, so each frame appends another triangle
            // (center, top, point at target degrees) and arc to it. addArc starts at 270, which is
            // 12 o'clock because Canvas angles run clockwise from 3 o'clock, and sweeps target
            // degrees clockwise on the same 0.4*width circle as pointArray.
            path.moveTo(circleX, circleY);
            path.lineTo(pointArray[0].x, pointArray[0].y);
            path.lineTo(pointArray[target].x, pointArray[target].y);
            path.close();
            path.addArc(rectF, 270, target);
            canvas.clipPath(path);
            canvas.drawBitmap(bitmapB, bitmapX, bitmapY, null);
            canvas.restore();// 恢复之前保存的状态
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.width = w;
        this.height = h;

        this.circleX = width / 2;
        this.circleY = height / 2;

        // Both offsets use the width, placing the 0.8-width bitmap at (0.1w, 0.1w); this lines up
        // with circleY only when the view is square, e.g. 400 wide gives a 320 px bitmap at (40,
        // 40).
        this.bitmapX = width * 0.1f;
        this.bitmapY = width * 0.1f;

        this.path = new Path();

        rectF = new RectF(width * 0.1f, width * 0.1f, width * 0.9f, width * 0.9f);
        // Radius 0.4*width, the same circle as rectF and the scaled bitmaps.
        pointArray = getPositionArray((width * 0.8) / 2, width / 2, height / 2);

        setBackground(progressBackgroundResourceID, backgroundResourceID);
    }

    private void setBackground(int backgroundID, int backgroundProgressID) {

        // Each image is loaded as a width-sized thumbnail and then scaled to 80% of the width,
        // e.g. 400 px to 320 px.
        bitmapA = ImageUtils.createImageThumbnail(getContext(), backgroundID, (int) width, (int) width);
        bitmapA = Bitmap.createScaledBitmap(bitmapA, (int) (width * 0.8f), (int) (width * 0.8f), true);

        bitmapB = ImageUtils.createImageThumbnail(getContext(), backgroundProgressID, (int) width, (int) width);
        bitmapB = Bitmap.createScaledBitmap(bitmapB, (int) (width * 0.8f), (int) (width * 0.8f), true);
    }

    public void startAnimations(float percent) {
        this.percent = percent;
        // Cancels any running timer, clears the path and resets target to 0, so every call
        // restarts the sweep from the top.
        stopAnimation();

        // Truncates to whole degrees: 0.5 gives 180, 0.999 gives 359.
        int tempPercent = (int) (360 * percent);
        final int targetDegrees = tempPercent;

        // Held in a final local so the task cancels its own timer even after a later call has
        // replaced the field.
        final Timer currentTimer = new Timer();
        timer = currentTimer;
        // The period is time/targetDegrees cut to whole milliseconds: 180 degrees gives 1500/180 =
        // 8.33, so 8 ms and about 1440 ms in all.
        timer.schedule(new TimerTask() {
            public void run() {
                h.sendEmptyMessage(100);
                target++;
                // target starts at 0 and the first tick runs at once, so it becomes 1 immediately;
                // the timer stops when it equals the degree count.
                if (target == targetDegrees) {
                    // 当到达目标进度时
                    currentTimer.cancel();
                }
            }
        }, 0, (long) (time / targetDegrees));
    }

    private void stopAnimation() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (path != null) {
            path.reset();// 清楚之前的多边形路径
        }
        target = 0;
    }

    /**
     * 获得圆的每个点
     */
    private PointF[] getPositionArray(double r, double centrex, double centrey) {
        // Index i holds the point i degrees clockwise from 12 o'clock, with screen y growing
        // downward; each quarter uses sines of i and 90 − i, and the four axis points are set
        // exactly. With center (200, 200) and r 160, index 90 is (360, 200), 180 is (200, 360),
        // 270 is (40, 200), and 360 repeats index 0 at (200, 40).
        double angle = 1;
        PointF[] pointArray = new PointF[361];
        pointArray[0] = new PointF((float) centrex, (float) (centrey - r));
        for (int i = 1; i < 90; i++) {
            double x = centrex + Math.sin(Math.toRadians(i * angle)) * r;
            double y = centrey - Math.sin(Math.toRadians(90 - i * angle)) * r;
            pointArray[i] = new PointF((float) x, (float) y);
        }

        pointArray[90] = new PointF((float) (centrex + r), (float) centrey);

        for (int i = 1; i < 90; i++) {
            double x = centrex + Math.sin(Math.toRadians(90 - i * angle)) * r;
            double y = centrey + Math.sin(Math.toRadians(i * angle)) * r;
            pointArray[i + 90] = new PointF((float) x, (float) y);

        }
        pointArray[180] = new PointF((float) centrex, (float) (centrey + r));
        for (int i = 1; i < 90; i++) {
            double x = centrex - Math.sin(Math.toRadians(i * angle)) * r;
            double y = centrey + Math.sin(Math.toRadians(90 - i * angle)) * r;
            pointArray[i + 180] = new PointF((float) x, (float) y);
        }

        pointArray[270] = new PointF((float) (centrex - r), (float) centrey);
        for (int i = 1; i < 90; i++) {
            double x = centrex - Math.sin(Math.toRadians(90 - i * angle)) * r;
            double y = centrey - Math.sin(Math.toRadians(i * angle)) * r;
            pointArray[i + 270] = new PointF((float) x, (float) y);
        }

        pointArray[360] = new PointF((float) centrex, (float) (centrey - r));
        return pointArray;
    }

    /**
     * 刷新
     */
    private Handler h = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Timer ticks post message 100 from their background thread; invalidate then runs on
            // the handler's looper thread.
            if (msg.what == 100) {
                invalidate();
            }
            return false;
        }
    });

}
