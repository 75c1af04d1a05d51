/*
 * Shows a fixed list of ready-made views as pager pages. The view itself serves as each page's key
 * object.
 */
package com.lanmerio.adviser.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over the first-run guide pages.
 */
public class ViewPagerFirstEnterAdapter extends PagerAdapter {
    private List<View> views;

    public ViewPagerFirstEnterAdapter(ViewPager viewPager, List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so a page matches a view only when they are the
        // same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager calls destroyItem when a page leaves its window, so the view is detached
        // before it is added again. Adding a view that still has a parent would throw.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
