/*
 * Shows one image from a list of drawable resource ids and, when the index changes, rolls to it.
 * The new image slides up from below while the previous one slides up and out, both over the same
 * duration. Two stacked full-size ImageViews do the work: img_a takes the incoming image and img_b
 * the outgoing one. Callers supply the list with setDrawableResourceList before calling
 * showAnimation, and lastIndex remembers the shown index so a repeated index does nothing.
 */
package com.jalmerel.www.business.shoe.runMovementDetect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * This help to make a roll number.
 */
public class RollNunmberView extends FrameLayout {

    /**
     * Default animation length in milliseconds, used by the one-argument showAnimation and set on
     * both animations at start.
     */
    public static final long duration = 300;
    private TranslateAnimation mShowAnimation;
    private TranslateAnimation mHideAnimation;
    private ImageView img_a;
    private ImageView img_b;
    /**
     * Built from the XML attributes, then forced to MATCH_PARENT so both images fill the frame;
     * both ImageViews share this one object.
     */
    private ViewGroup.LayoutParams params;
    private List<Integer> drawableResourceList = new ArrayList<Integer>();
    /**
     * -1 means nothing has been shown yet; the first roll then uses entry 0 as the outgoing image.
     */
    private int lastIndex = -1;
    public RollNunmberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        params = new ViewGroup.LayoutParams(context,attrs);
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        initView();
    }

    private void initView() {
        img_a = new ImageView(getContext());
        img_a.setLayoutParams(params);
        img_a.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(img_a);
        img_b = new ImageView(getContext());
        img_b.setLayoutParams(params);
        img_b.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // img_b is added second, so it sits above img_a, and starts hidden until a roll shows it
        // sliding out.
        img_b.setVisibility(INVISIBLE);
        addView(img_b);

        initAnimation();
    }

    private void initAnimation() {
        //将图片从底部向上移入的动画
        mShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF , 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        //将图片从中间向上消失的动画
        mHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mShowAnimation.setDuration(duration);
        mHideAnimation.setDuration(duration);

        mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 设置滚轮的位置
     */
    public void showAnimation(int index) {
        showAnimation(index,duration);
    }


    /**
     * 设置滚轮的位置
     */
    public void showAnimation(int index,long time) {
        // An empty list or the same index as before returns without animating; any other index
        // must be inside the list, since get would throw otherwise.
        if(drawableResourceList.size() == 0 || lastIndex==index){
            return;
        }
        img_a.setImageDrawable(getContext().getResources().getDrawable(drawableResourceList.get(index)));
        // Outgoing image is the previously shown entry, or entry 0 on the first call when
        // lastIndex is still -1.
        img_b.setImageDrawable(getContext().getResources().getDrawable(drawableResourceList.get(lastIndex == -1 ? 0 : lastIndex)));
        // Durations are set on every call, so the one-argument overload puts both back to 300 ms
        // after a custom time.
        mShowAnimation.setDuration(time);
        mHideAnimation.setDuration(time);
        img_a.startAnimation(mShowAnimation);
        img_b.startAnimation(mHideAnimation);
        // A parent still draws a hidden child while that child has an animation, so img_b is seen
        // sliding out and then stays hidden.
        img_b.setVisibility(INVISIBLE);
        lastIndex = index;
    }

    /**
     * Stores the caller's list itself and leaves lastIndex as it was, so an index shown before the
     * swap is still skipped.
     */
    public void setDrawableResourceList(List<Integer> drawableResourceList) {
        this.drawableResourceList = drawableResourceList;
    }
}
