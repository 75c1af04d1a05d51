/*
 * ButterKnife binder for WaitForShowPriceFragment. On bind it finds the required pull-to-refresh
 * list view by its id, casts it, and stores it in the fragment's field. On unbind it clears that
 * field so the fragment no longer holds the view.
 */
package com.lanmerio.adviser.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.lanmerio.adviser.R;

public class WaitForShowPriceFragment$$ViewBinder<T extends WaitForShowPriceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout has no view with this id, and the quoted field name
    // appears in that error.
    view = finder.findRequiredView(source, R.id.pull_to_refresh_listView, "field 'pullToRefreshSwipeListView'");
    target.pullToRefreshSwipeListView = finder.castView(view, R.id.pull_to_refresh_listView, "field 'pullToRefreshSwipeListView'");
  }

  @Override
  public void unbind(T target) {
    target.pullToRefreshSwipeListView = null;
  }
}
