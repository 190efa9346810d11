/*
 * Supplies a ViewPager adapter and page listener whose page contents come from subclasses.
 * instantiateItem inflates the configured layout and passes it with its position to fillView, and
 * each page selection is passed to dealCurPage; both hooks do nothing here.
 */
package com.jalmerel.www.business.home;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewPagerConfig {
    private final String TAG = ViewPagerConfig.class.getSimpleName();
    private Activity mActivity;
    private int mLayout;
    public ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            dealCurPage(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    int i = 0;
    public PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // An effectively unbounded count lets the pager scroll far back; DeviceDataLoadManager
            // treats position Integer.MAX_VALUE - 1 as today.
            return Integer.MAX_VALUE;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every live page, so
            // fillView runs again.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            mActivity.getLayoutInflater();
            // Inflated with a null root, so the layout's root parameters are not applied before
            // the view is added to the container.
            View view = LayoutInflater.from(mActivity).inflate(mLayout, null);
            fillView(view, position);
            container.addView(view);
            return view;
        }
    };


    public ViewPagerConfig(Activity activity, int layout) {
        mActivity = activity;
        mLayout = layout;
    }

    public void fillView(View view, final int position) {

    }

    protected void dealCurPage(int position) {
    }
}
