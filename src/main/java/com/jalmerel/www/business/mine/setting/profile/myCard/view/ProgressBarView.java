package com.jalmerel.www.business.mine.setting.profile.myCard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProgressBarView extends ImageView {

  private float percentage = 0; // 进度百分比

  private Paint mPaint;

  public ProgressBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mPaint = new Paint();
    mPaint.setAntiAlias(true); // 防锯齿
    mPaint.setFilterBitmap(true);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    final int w = this.getWidth();
    final int h = this.getHeight();
    int i = 0;
    float secSum = 0;

    mPaint.setStrokeWidth(4);

    if (percentage > 0) {
      // percentage is treated as a fraction of the width. For w = 200 and p = 0.5, lines up to x =
      // 100 are green.
      secSum = w * percentage;
    }

    // 每条竖线画在上一格的位置，因此第一条会在0处重复绘制
    int n = 0;
    // A line is drawn every 8 px, one step past the width. For w = 20, i runs 0..3, giving lines
    // at x = 0, 0, 8, 16. Each line's colour is chosen from the x it is drawn at.
    for (i = 0; i * 8 < w + 8; ++i) {
      if (secSum > 0 && n <= secSum) {
        mPaint.setColor(Color.parseColor("#2fb700"));
      } else {
        mPaint.setColor(Color.parseColor("#e6e6e6"));
      }

      canvas.drawLine(n, 0f, n, h, mPaint);
      n = i * 8;

    }

    // super.onDraw runs after the lines, so the ImageView's own drawable is painted over them.
    super.onDraw(canvas);
  }

  /**
   * 根据传入值设置进度百分比
   */
  public void setPercentage(float p) {
    percentage = p;
    invalidate();
  }
}
