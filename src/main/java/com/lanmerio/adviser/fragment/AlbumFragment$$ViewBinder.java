/*
 * Connects the six views of the album layout to the matching fields of an AlbumFragment, and later
 * clears them. bind looks up each id in the source with findRequiredView and then casts the view
 * to the field's declared type. The quoted field description is the text used in the error when a
 * view is missing or has the wrong type. unbind sets the same six fields to null so the fragment
 * no longer holds views after teardown.
 */
package com.lanmerio.adviser.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.lanmerio.adviser.R;

public class AlbumFragment$$ViewBinder<T extends com.lanmerio.adviser.fragment.AlbumFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rb_car_type, "field 'rbCarType'");
    target.rbCarType = finder.castView(view, R.id.rb_car_type, "field 'rbCarType'");
    view = finder.findRequiredView(source, R.id.rb_type, "field 'rbType'");
    target.rbType = finder.castView(view, R.id.rb_type, "field 'rbType'");
    view = finder.findRequiredView(source, R.id.rb_sort, "field 'rbSort'");
    target.rbSort = finder.castView(view, R.id.rb_sort, "field 'rbSort'");
    view = finder.findRequiredView(source, R.id.rg_filter, "field 'rgFilter'");
    target.rgFilter = finder.castView(view, R.id.rg_filter, "field 'rgFilter'");
    view = finder.findRequiredView(source, R.id.lv_car, "field 'lvCar'");
    target.lvCar = finder.castView(view, R.id.lv_car, "field 'lvCar'");
    view = finder.findRequiredView(source, R.id.btn_publish, "field 'btnPublish'");
    target.btnPublish = finder.castView(view, R.id.btn_publish, "field 'btnPublish'");
  }

  @Override
  public void unbind(T target) {
    // This must list every field that bind assigns, so that no view reference survives unbinding.
    target.rbCarType = null;
    target.rbType = null;
    target.rbSort = null;
    target.rgFilter = null;
    target.lvCar = null;
    target.btnPublish = null;
  }
}
