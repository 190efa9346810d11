/*
 * Serves a fixed list of fragments as ViewPager pages in list order. The constructor registers
 * this adapter as a page-change listener on the pager, and through it the adapter remembers which
 * page was last selected.
 */
package com.jalmerel.www.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * fragment分页适配器：页面顺序即列表顺序，并监听所在的ViewPager，记下当前显示的页码
 */
public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
        implements ViewPager.OnPageChangeListener {

    private List<? extends Fragment> fragments;
    private int currentPageIndex = 0;

    public FragmentPagerAdapter(FragmentManager fm, ViewPager viewPager, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        // currentPageIndex follows only this pager and stays 0 until its first onPageSelected
        // call.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * 当前显示的页码
     */
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    @Override
    public void onPageSelected(int position) {
        currentPageIndex = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
