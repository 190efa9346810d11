/*
 * Draws a circular wear gauge. A base bitmap is drawn first, then a second bitmap clipped to a
 * wedge that sweeps from 130° at 2.8° per percent, so 100 percent covers 280°, plus a marker
 * circle and a percent label at the end of the sweep. onSizeChanged builds the paints, the scaled
 * bitmaps and two 360-entry point tables that onDraw uses, so it must run before any drawing.
 * setCount waits 500 ms on a background thread, then show starts a loop that posts a message every
 * 20 ms. The handler raises count_b by one per message and redraws until count_b reaches the
 * target or 100.
 */
package com.jalmerel.www.business.shoe.myShoe.detail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.jalmerel.www.business.R;

public class InterceptImageView extends View {

    // 控件的宽和高
    private float width;
    private float height;
    /**
     * paint (white) fills the centre disc and the marker's inner circle, paint1 (dark gray) draws
     * the marker's outer ring, and paint2 draws the label text; all are built in onSizeChanged.
     */
    private Paint paint;
    private Paint paint1;
    private Paint paint2;
    private RectF rectF;
    // 三个半径，依次增大
    private float r,r1, r2;
    private Path path;
    // 按进度裁剪绘制的位图
    private Bitmap bitmap;
    // 底部位图
    private Bitmap bitmap_b;

    /**
     * Screen points at one-degree steps on the outer radius; index i lies i degrees clockwise from
     * straight down, so index 40 matches the arc's 130° start angle.
     */
    private PointF[] pointFArray;
    /**
     * Same layout on a smaller radius; the progress marker and label are placed on these points.
     */
    private PointF[] pointFArray_b;

    /**
     * Percentage currently drawn, stepped up by the handler from 0 toward count.
     */
    private int count_b;
    /**
     * isRunning stops the tick loop once the target is reached, and runId lets a newer show call
     * end an older loop, because each loop only runs while its captured id still equals runId.
     * Both are volatile because the loop thread reads values written on other threads.
     */
    private volatile boolean isRunning;
    private volatile int runId;

    /**
     * Target percentage; a value of 0 starts no animation.
     */
    private int count;

    public InterceptImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        isRunning = false;
        count = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base bitmap is offset by r2/2 on both axes, matching its width of width - r2.
        canvas.drawBitmap(bitmap_b,r2/2,r2/2,null);
        canvas.save();

        // Clip region: a triangle from the centre to the start point (index 40) and the current
        // end point (index 40 + 2.8 * count_b; 50 percent gives index 180, straight up), joined
        // with an arc of the same sweep on the view's bounds.
        path.reset();
        path.moveTo(width / 2f, width / 2f);
        path.lineTo(pointFArray[40].x, pointFArray[40].y);
        path.lineTo(pointFArray[(int) (2.8 * count_b) + 40].x, pointFArray[(int) (2.8 * count_b) + 40].y);
        path.close();
        path.addArc(rectF, 130f, 2.8f * count_b);

        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, r2/2, r2 / 2f, null);
        canvas.restore();

        // A white disc over the centre leaves only a ring of both bitmaps visible.
        canvas.drawCircle(width / 2f, width / 2f, 0.9f * width / 2f - r2 / 2f, paint);

        // 如果大于0开始绘制文本
        if (count_b > 0 && count_b < 100) {
            // Single-digit labels start 0.3 * r1 further right than two-digit ones.
            if(count_b<10) {
                canvas.drawCircle(pointFArray_b[(int) (2.8 * count_b) + 40].x, pointFArray_b[(int) (2.8 * count_b) + 40].y, r1, paint1);
                canvas.drawCircle(pointFArray_b[(int) (2.8 * count_b) + 40].x, pointFArray_b[(int) (2.8 * count_b) + 40].y, r, paint);
                canvas.drawText(count_b + "%",pointFArray_b[(int) (2.8 * count_b) + 40].x-getResources().getDimension(R.dimen.dimen_25_dip) +(r1*0.3f), pointFArray_b[(int) (2.8 * count_b) + 40].y +getResources().getDimension(R.dimen.dimen_10_dip), paint2);
            }else{
                canvas.drawCircle(pointFArray_b[(int) (2.8 * count_b) + 40].x, pointFArray_b[(int) (2.8 * count_b) + 40].y, r1, paint1);
                canvas.drawCircle(pointFArray_b[(int) (2.8 * count_b) + 40].x, pointFArray_b[(int) (2.8 * count_b) + 40].y, r, paint);
                canvas.drawText(count_b + "%",pointFArray_b[(int) (2.8 * count_b) + 40].x-getResources().getDimension(R.dimen.dimen_25_dip), pointFArray_b[(int) (2.8 * count_b) + 40].y +getResources().getDimension(R.dimen.dimen_10_dip), paint2);
            }
        }

    }

    /**
     * 设置图片移动到的位置百分比 范围0-100
     * @param count
     */
    public void setCount(int count){
        // A count of 0 stores the target but starts nothing, so count_b and the drawn state stay
        // as they were.
        this.count = count;
        if(count!=0)
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                // The 500 ms delay runs on its own thread before show starts the tick loop.
                Thread.sleep(500);
                    show();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(android.R.color.white));

        paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setStyle(Paint.Style.FILL);
        paint1.setColor(getResources().getColor(android.R.color.darker_gray));

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(0xff2fb700);
        paint2.setTextSize(getResources().getDimension(R.dimen.dimen_25_dip));
        r = getResources().getDimension(R.dimen.dimen_30_dip);
        r1 = getResources().getDimension(R.dimen.dimen_31_dip);
        r2 = getResources().getDimension(R.dimen.dimen_50_dip);

        Bitmap bm = BitmapFactory.decodeResource(getResources(),R.drawable.my_device_detail_progressbar_a);
        // Both bitmaps are scaled to a width of width - r2, with the height being that width
        // divided by 1.151; the decoded sources are recycled after scaling.
        bitmap = Bitmap.createScaledBitmap(bm, (int) (width-r2), (int) ((width-r2) / 1.151f), true);
        bm.recycle();

        Bitmap bm_b = BitmapFactory.decodeResource(getResources(),R.drawable.my_device_detail_progressbar_b);
        bitmap_b = Bitmap.createScaledBitmap(bm_b, (int) (width-r2),(int) ((width-r2) / 1.151f), true);
        bm_b.recycle();

        path = new Path();
        rectF = new RectF(0f, 0f, width, height);
        // Outer table on radius (width - r1) / 2; the marker table uses (width - r2) / 2 * 0.96.
        // Both tables use width / 2 for both centre coordinates.
        pointFArray = getPositionArray((width-r1)/2, width / 2, width / 2);
        pointFArray_b = getPositionArray((width-r2)/2*0.96, width / 2, width / 2);
    }

    /**
     * 开始
     */
    private void show() {
        // Each call restarts from 0 and takes a new runId, so any earlier loop exits at its next
        // check.
        if (count != 0) {
            isRunning = true;
            count_b = 0;
            final int id = ++runId;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // One message per tick adds one percent, so reaching 60 takes about 60
                        // ticks, roughly 1.2 s at 20 ms each.
                        while (isRunning && id == runId) {
                            h.sendEmptyMessage(100);
                            Thread.sleep(20);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private Handler h = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the thread that created the view. It stops the loop at the target or at 100,
            // so a count above 100 still ends at 100.
            if (msg.what == 100) {
                count_b++;
                if (count_b == count || count_b == 100) {
                    isRunning = false;
                }
                invalidate();
            }
            return false;
        }
    });

    private PointF[] getPositionArray(double r, double centerX,
                                      double centerY) {
        // Builds 360 points one degree apart around (centerX, centerY), starting straight down and
        // moving clockwise on screen: left at 90, up at 180, right at 270.
        PointF[] list_position = new PointF[360];
        double doub = 1;// 间隔角度

        // 从正下开始
        list_position[0] = new PointF((float) (centerX), (float) (centerY + r));

        // 1 到 89
        for (int i = 1; i < 90; i++) {
            // First quarter, from down toward left: x moves left by sin(i)·r and y stays below the
            // centre by cos(i)·r, written as sin(90 - i). For example, i = 30 gives (cx - 0.5r, cy
            // + 0.866r).
            double ax = (centerX - Math.sin(Math.toRadians(i * doub)) * r);
            double ay = (centerY + Math.sin(Math.toRadians(90 - i * doub)) * r);
            list_position[i] = new PointF((float) ax, (float) ay);
        }

        // 正左
        list_position[90] = new PointF((float) (centerX - r), (float) centerY);

        // Each following quarter swaps the sine terms and signs to continue the same rotation:
        // left to up, up to right, then right back toward down.
        for (int i = 1; i < 90; i++) {
            double ax = (centerX - Math.sin(Math.toRadians(90 - i * doub)) * r);
            double ay = (centerY - Math.sin(Math.toRadians(i * doub)) * r);
            list_position[i + 90] = new PointF((float) ax, (float) ay);

        }

        // 正上
        list_position[180] = new PointF((float) (centerX), (float) (centerY - r));

        for (int i = 1; i < 90; i++) {
            double ax = (centerX + Math.sin(Math.toRadians(i * doub)) * r);
            double ay = (centerY - Math.sin(Math.toRadians(90 - i * doub)) * r);
            list_position[i + 180] = new PointF((float) ax, (float) ay);
        }

        // 正右
        list_position[270] = new PointF((float) (centerX + r), (float) centerY);

        for (int i = 1; i < 90; i++) {
            double ax = (centerX + Math.sin(Math.toRadians(90 - i * doub)) * r);
            double ay = (centerY + Math.sin(Math.toRadians(i * doub)) * r);
            list_position[i + 270] = new PointF((float) ax, (float) ay);
        }

        return list_position;
    }

}
