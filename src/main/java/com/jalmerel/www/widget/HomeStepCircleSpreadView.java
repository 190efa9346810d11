/*
 * Draws two concentric stroked rings that keep growing outward and fading, giving a pulse around
 * the view center. startAnimations starts a Timer for ring A. Its task runs off the UI thread: it
 * updates radius and alpha, then sends message 100 to handler h, whose invalidate makes onDraw
 * repaint. After 35 ticks that task starts ring B on its own Timer, so the rings pulse out of
 * phase. Paints are built in onSizeChanged, which then fires the listener, so animation depends on
 * that callback having happened; stopAnimation only sets a flag that each timer checks when its
 * ring next reaches the outer edge.
 */
package com.jalmerel.www.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.www.business.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 背景圆圈渐变展开
 *
 */
public class HomeStepCircleSpreadView extends View {

    private float width;
    private float height;
    private Paint paintA;
    private Paint paintB;

    private float circleX;
    private float circleY;
    private float radiusA;
    private float radiusB;

    private int alphaA;
    private int alphaB;

    /**
     * Each timer ticks every time/100 = 18 ms, and a ring needs 100 ticks (adding width*0.001
     * each) to grow from 0.8 to 1.0 of the half-width, so one expansion takes about this many
     * milliseconds.
     */
    private static long time = 1800;
    private Timer timerCircleA;
    private Timer timerCircleB;

    private OnHomeStepCircleSpreadViewCreatedListener listener;
    /**
     * Starts true so the first startAnimations call runs; it is false while pulsing. Both timer
     * tasks read it each time their ring wraps.
     */
    private boolean isStopAnimation = true;
    /**
     * Gates drawing of ring B in onDraw and stops the index count once B has been launched.
     */
    private boolean isStartingBAnimation = false;

    public HomeStepCircleSpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Ring A is drawn on every frame, so paintA must already exist from onSizeChanged.
        canvas.drawCircle(circleX, circleY, radiusA, paintA);
        if (isStartingBAnimation) {
            canvas.drawCircle(circleX, circleY, radiusB, paintB);
        }
    }

    public interface OnHomeStepCircleSpreadViewCreatedListener {
        public void onCreated();
    }

    public void setListener(OnHomeStepCircleSpreadViewCreatedListener listener) {
        this.listener = listener;
    }

    private int index = 0;
    /**
     * With 18 ms ticks, ring B starts about 35 × 18 = 630 ms after ring A.
     */
    private static int targetIndex = 35;//第二个圈开始扩张

    /**
     * 开始展开动画
     */
    public void startAnimations() {

        // Does nothing while already animating; after a stop whose rings are still finishing,
        // their timers are cancelled here so no old task keeps repainting.
        if (isStopAnimation) {

            if (timerCircleA != null) {
                stopCircleAnimation();
            }
            if (timerCircleB != null) {
                stopCircleAnimationB();
            }

            // 达到真正的开始运动状态
            isStopAnimation = false;
            isStartingBAnimation = false;

            index = 0;
            // Each cycle starts at 80% of the half-width, e.g. width 500 gives radius 200 growing
            // to 250.
            radiusA = width / 2 * 0.8f;
            alphaA = 255;
            timerCircleA = new Timer();
            timerCircleA.schedule(new TimerTask() {
                public void run() {
                    if (!isStartingBAnimation) {
                        index++;
                        if (index == targetIndex) {
                            startAnimationsB();
                            isStartingBAnimation = true;
                        }
                    }
                    // Alpha is applied before it is decremented, so the first frame is fully
                    // opaque; it falls by 4 per tick and clamps to 0 after 64 ticks, leaving the
                    // ring invisible for the rest of its 100 ticks.
                    paintA.setAlpha(alphaA);
                    h.sendEmptyMessage(100);
                    radiusA = radiusA + width * 0.001f;
                    alphaA = alphaA - 4;
                    if (alphaA < 0) {
                        alphaA = 0;
                    }
                    // Past the outer edge the ring either ends (after stopAnimation) or restarts
                    // at its inner radius and full opacity, so stopping never cuts a ring off
                    // mid-expansion.
                    if (radiusA > width / 2) {
                        if (isStopAnimation) {
                            // 停止动画
                            stopCircleAnimation();
                        } else {
                            radiusA = width / 2 * 0.8f;
                            alphaA = 255;
                        }
                    }
                }
            }, 0, time / 100);
        }
    }

    /**
     * 是否正在展开动画
     */
    public boolean isShowingAnimation() {
        return !isStopAnimation;
    }

    /**
     * 停止展开动画
     */
    public void stopAnimation() {
        isStopAnimation = true;
    }

    /**
     * Same growth, fade and wrap rules as ring A on a separate timer; reached only from ring A's
     * task when index hits targetIndex.
     */
    private void startAnimationsB() {
        radiusB = width / 2 * 0.8f;
        alphaB = 255;
        timerCircleB = new Timer();
        timerCircleB.schedule(new TimerTask() {
            public void run() {
                paintB.setAlpha(alphaB);
                h.sendEmptyMessage(100);
                radiusB = radiusB + width * 0.001f;
                alphaB = alphaB - 4;
                if (alphaB < 0) {
                    alphaB = 0;
                }
                if (radiusB > width / 2) {
                    if (isStopAnimation) {
                        // 停止动画
                        stopCircleAnimationB();
                    } else {
                        radiusB = width / 2 * 0.8f;
                        alphaB = 255;
                    }
                }
            }
        }, 0, time / 100);
    }

    /**
     * 停止A扩散动画
     */
    private void stopCircleAnimation() {
        // Clearing the field lets startAnimations tell whether this timer is still live.
        if (timerCircleA != null) {
            timerCircleA.cancel();
            timerCircleA = null;
        }
    }

    /**
     * 停止B扩散动画
     */
    private void stopCircleAnimationB() {
        if (timerCircleB != null) {
            timerCircleB.cancel();
            timerCircleB = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Lg.e("<===========onSizeChanged===========>");
        this.width = w;
        this.height = h;

        circleX = width / 2;
        circleY = height / 2;

        paintA = new Paint();
        paintA.setColor(getResources().getColor(R.color.theme_color_a));
        paintA.setStyle(Paint.Style.STROKE);
        paintA.setStrokeWidth(width * 0.004f);
        paintA.setAntiAlias(true);

        paintB = new Paint();
        paintB.setColor(getResources().getColor(R.color.theme_color_a));
        paintB.setStyle(Paint.Style.STROKE);
        paintB.setStrokeWidth(width * 0.004f);
        paintB.setAntiAlias(true);

        // Paints and center now exist, so the listener marks the point from which startAnimations
        // can run.
        if (listener != null) {
            listener.onCreated();
        }
    }

    /**
     * 刷新
     */
    private Handler h = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Timer tasks run on a background thread, so they post message 100 here rather than
            // calling invalidate themselves; the handler runs on the looper of the thread that
            // created the view.
            if (msg.what == 100) {
                invalidate();
            }
            return false;
        }
    });

}
