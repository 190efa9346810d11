/*
 * Serves fragments to a ViewPager from a list the caller owns, using the same order; a null list
 * shows no pages.
 */
package com.jalmerel.www.business.discovery.ranking;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 通用的fragment分页适配器，页面顺序即列表顺序
 */
public class GeneralFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> frgs;

    public GeneralFragmentPagerAdapter(FragmentManager fm, List<Fragment> frgs) {
        super(fm);
        this.frgs = frgs;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions below getCount, so the list is non-null whenever this
        // runs.
        return frgs.get(position);
    }

    @Override
    public int getCount() {
        return frgs == null ? 0 : frgs.size();
    }
}
