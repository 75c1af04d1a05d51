/*
 * Looks up the pull-to-refresh list view by its id in the source during bind, casts it and stores
 * it in the fragment's field. Unbind sets that field back to null, so the fragment no longer holds
 * the view.
 */
package com.lanmerio.adviser.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.lanmerio.adviser.R;

/**
 * Auto Generated Code By ButterKnife
 */
public class HasShownPriceFragment$$ViewBinder<T extends HasShownPriceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_to_refresh_listView, "field 'pullToRefreshSwipeListView'");
    target.pullToRefreshSwipeListView = finder.castView(view, R.id.pull_to_refresh_listView, "field 'pullToRefreshSwipeListView'");
  }

  @Override
  public void unbind(T target) {
    target.pullToRefreshSwipeListView = null;
  }
}
