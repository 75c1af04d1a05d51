/*
 * Backs a ViewPager with a list of fragments: page i is the i-th fragment and the page count is
 * the list size. The list is kept by reference and must be non-null and filled before the pager
 * asks for pages.
 */
package com.lanmerio.adviser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanmerio.adviser.base.BaseFragment;

import java.util.List;

/**
 * Pages over a fixed list of fragments (titles come from the tab layout).
 */
public class MarketViewPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    public MarketViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no stored fragment for the position, so
        // the same instance is shown again later.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
