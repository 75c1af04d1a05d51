/*
 * Behaves like MarketViewPagerAdapter: one page per given fragment, in list order.
 */
package com.lanmerio.adviser.adapter;

import android.support.v4.app.FragmentManager;

import com.lanmerio.adviser.base.BaseFragment;

import java.util.List;

public class PhotoTypeAdapter extends MarketViewPagerAdapter {
    public PhotoTypeAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm, fragments);
    }
}
