/*
 * Wires the fragment's lv_car field to its view: bind fetches the view from the source and casts
 * it, and unbind clears the field again.
 */
package com.lanmerio.adviser.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.lanmerio.adviser.R;

public class PosterFragment$$ViewBinder<T extends PosterFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView raises an error that names field 'lv_car' when the layout lacks this
        // id, so the field is not silently left null.
        view = finder.findRequiredView(source, R.id.lv_car, "field 'lv_car'");
        target.lv_car = finder.castView(view, R.id.lv_car, "field 'lv_car'");
    }

    @Override
    public void unbind(T target) {
        target.lv_car = null;
    }
}
