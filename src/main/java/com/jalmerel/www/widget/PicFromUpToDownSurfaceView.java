/*
 * Plays a drop-in sequence of drawable images on a SurfaceView from a worker thread. startAnime
 * walks resourcesIDList in order, drawing each image as it falls from above the view to its centre
 * and then holding it there. After the last image it clears the surface and calls onAcimeFinished
 * on that worker thread. surfaceCreated forwards onSurfaceViewCreated, so the owner can tell when
 * the surface is ready to draw.
 */
package com.jalmerel.www.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * 倒计时动画：按列表顺序把图片逐张从上方落到画面中间，停留片刻后换下一张，全部播完后通知监听者。
 * 在后台线程中绘制，回调也在后台线程中发生。
 */
public class PicFromUpToDownSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final int FALL_FRAMES = 20; // 每张图下落的帧数
    private static final int STAY_FRAMES = 5; // 落到中间后停留的帧数
    private static final long FRAME_TIME = 30; // 每帧毫秒数

    private List<Integer> resourcesIDList = new ArrayList<Integer>();
    private OnAnimeFinishedListener listener;

    public PicFromUpToDownSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setResourcesIDList(List<Integer> resourcesIDList) {
        this.resourcesIDList = resourcesIDList;
    }

    public void setOnAnimeFinishedListener(OnAnimeFinishedListener listener) {
        this.listener = listener;
    }

    public void startAnime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Integer resId : resourcesIDList) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
                    // Each image gets frames 0 to 25, 26 in all, with about 780 ms of sleep.
                    // Frames 0 to 20 move the image down, and frames 21 to 25 hold it at the
                    // centre.
                    for (int i = 0; i <= FALL_FRAMES + STAY_FRAMES; i++) {
                        float percent = Math.min(i, FALL_FRAMES) / (float) FALL_FRAMES;
                        drawFrame(bitmap, percent);
                        try {
                            Thread.sleep(FRAME_TIME);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A final empty frame clears the last image before the listener runs.
                drawFrame(null, 0);
                if (listener != null) {
                    listener.onAcimeFinished();
                }
            }
        }).start();
    }

    /**
     * 画一帧：percent为0时图片刚好在画面上方之外，为1时在画面正中；bitmap为空时只清空画面
     */
    private void drawFrame(Bitmap bitmap, float percent) {
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder.lockCanvas();
        // lockCanvas gives null when the surface is not available, and that frame is then skipped.
        if (canvas == null) {
            return;
        }
        // CLEAR wipes the previous frame to transparent, so the images do not smear.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (bitmap != null) {
            float left = (getWidth() - bitmap.getWidth()) / 2f;
            float endTop = (getHeight() - bitmap.getHeight()) / 2f;
            // top moves from minus the image height (just above the view) at percent 0 to endTop
            // at 1. For example, a view height of 800, an image of 200 and percent 0.5 give endTop
            // 300 and top 50.
            float top = -bitmap.getHeight() + (endTop + bitmap.getHeight()) * percent;
            canvas.drawBitmap(bitmap, left, top, null);
        }
        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (listener != null) {
            listener.onSurfaceViewCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public interface OnAnimeFinishedListener {
        void onAcimeFinished();

        void onSurfaceViewCreated();
    }
}
