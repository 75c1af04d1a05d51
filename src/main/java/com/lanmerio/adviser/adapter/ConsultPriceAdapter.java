/*
 * Adds nothing to MarketViewPagerAdapter: it shows one page per given fragment, in list order.
 */
package com.lanmerio.adviser.adapter;

import android.support.v4.app.FragmentManager;

import com.lanmerio.adviser.base.BaseFragment;

import java.util.List;

public class ConsultPriceAdapter extends MarketViewPagerAdapter {
    public ConsultPriceAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm, fragments);
    }
}
