/*
 * A Gallery that styles its avatar items by how far each lies from its horizontal centre. Each
 * constructor turns on static transformations, so getChildStaticTransformation runs for every
 * child as it is drawn. The centre is measured in onSizeChanged. An item near the centre is drawn
 * opaque and large and stored as focusView; every other item is faded and made smaller.
 */
package com.jalmerel.www.business.mine.setting.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.www.business.R;
import com.jalmerel.www.tool.utils.DensityUtil;

public class ImageGallery extends Gallery {

  /**
   * The Centre of the Coverflow
   */
  private int mCoveflowCenter;

  // 当前滑动的View
  public ImageView focusView;

  int sum = 0;
  Context context;

  public ImageGallery(Context context) {
    super(context);
    this.context = context;
    this.setStaticTransformationsEnabled(true);
  }

  public ImageGallery(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    this.setStaticTransformationsEnabled(true);
  }

  public ImageGallery(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    this.setStaticTransformationsEnabled(true);
  }

  /**
   * Get the Centre for the Child
   */
  private static int getCenterOfView(View view) {
    // Centre of a child in this view's coordinates, e.g. left 500 and width 200 give 600.
    return view.getLeft() + view.getWidth() / 2;
  }

  /**
   * Get the Centre of the Coverflow
   * 
   * @return The centre of this Coverflow.
   */
  private int getCenterOfCoverflow() {
    // Midpoint between the left and right padding, e.g. width 1080, paddingLeft 40 and
    // paddingRight 20 give (1080 - 60) / 2 + 40 = 550.
    return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // The centre depends only on the width and padding, so it is worked out again whenever the
    // size changes.
    mCoveflowCenter = getCenterOfCoverflow();
    super.onSizeChanged(w, h, oldw, oldh);
    Lg.d("mCoveflowCenter:" + mCoveflowCenter);
  }

  @Override
  protected boolean getChildStaticTransformation(View child, Transformation t) {

    final int childCenter = getCenterOfView(child);

    // Every child is expected to be an item_avator layout holding an iv_avtor image, as
    // ImageGalleryAdapter inflates.
    ImageView iv = (ImageView) child.findViewById(R.id.iv_avtor);
    // A child whose centre is within 53dp of the gallery centre, in either direction, counts as
    // the focused item. With a centre of 550, a child centred at 600 is 50px away.
    if (Math.abs(childCenter - mCoveflowCenter) <= DensityUtil.dip2px(context, 53)) { // 如果当前位置在中心点
      // 设置当前焦点图片为原图
      iv.setAlpha(1.0f);

      int pxHeight = DensityUtil.dip2px(context, 103);
      iv.setLayoutParams(new LinearLayout.LayoutParams(pxHeight, pxHeight));
      focusView = iv; // 获取当前焦点View,柔性滚动专用，用于滚动偏移
    } else {
      // 设置其他位置缩小
      iv.setAlpha(0.3f);

      int pxHeight = DensityUtil.dip2px(context, 78);
      iv.setLayoutParams(new LinearLayout.LayoutParams(pxHeight, pxHeight));
    }
    // Returning true tells the Gallery that a transformation was supplied for this child.
    return true;
  }
}
