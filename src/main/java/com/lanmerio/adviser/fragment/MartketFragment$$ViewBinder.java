/*
 * Looks up each of six views by id in the source and stores it, cast to the field's type, in the
 * matching field of the MartketFragment target. unbind clears the same six fields, so the fragment
 * holds no view references once its view is gone.
 */
package com.lanmerio.adviser.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;

public class MartketFragment$$ViewBinder<T extends com.lanmerio.adviser.fragment.MartketFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is not in the source, so
   * every one of these six ids must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_car, "field 'lv_car'");
    target.lv_car = finder.castView(view, R.id.lv_car, "field 'lv_car'");
    view = finder.findRequiredView(source, R.id.btn_publish, "field 'btn_publish'");
    target.btn_publish = finder.castView(view, R.id.btn_publish, "field 'btn_publish'");
    view = finder.findRequiredView(source, R.id.rb_car_type, "field 'rbCarType'");
    target.rbCarType = finder.castView(view, R.id.rb_car_type, "field 'rbCarType'");
    view = finder.findRequiredView(source, R.id.rb_type, "field 'rbType'");
    target.rbType = finder.castView(view, R.id.rb_type, "field 'rbType'");
    view = finder.findRequiredView(source, R.id.rb_sort, "field 'rbSort'");
    target.rbSort = finder.castView(view, R.id.rb_sort, "field 'rbSort'");
    view = finder.findRequiredView(source, R.id.rg_filter, "field 'rgFilter'");
    target.rgFilter = finder.castView(view, R.id.rg_filter, "field 'rgFilter'");
  }

  /**
   * Reached through ButterKnife.unbind, which MartketFragment calls in onDestroyView; it must null
   * exactly the fields that bind set.
   */
  @Override public void unbind(T target) {
    target.lv_car = null;
    target.btn_publish = null;
    target.rbCarType = null;
    target.rbType = null;
    target.rbSort = null;
    target.rgFilter = null;
  }
}
