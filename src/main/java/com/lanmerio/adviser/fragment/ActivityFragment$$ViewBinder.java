/*
 * Connects the fragment's six annotated view fields to views in its layout. bind looks each view
 * up by resource id in the given source and casts it to the field's type. unbind sets the same six
 * fields back to null.
 */
package com.lanmerio.adviser.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.lanmerio.adviser.R;

public class ActivityFragment$$ViewBinder<T extends ActivityFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent. Every id
    // here must therefore exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.btn_publish, "field 'btn_publish'");
    // castView converts the found view to the declared type of the target field, so the layout
    // view must be of that type.
    target.btn_publish = finder.castView(view, R.id.btn_publish, "field 'btn_publish'");
    view = finder.findRequiredView(source, R.id.rb_car_type, "field 'rbCarType'");
    target.rbCarType = finder.castView(view, R.id.rb_car_type, "field 'rbCarType'");
    view = finder.findRequiredView(source, R.id.rb_type, "field 'rbType'");
    target.rbType = finder.castView(view, R.id.rb_type, "field 'rbType'");
    view = finder.findRequiredView(source, R.id.rb_sort, "field 'rbSort'");
    target.rbSort = finder.castView(view, R.id.rb_sort, "field 'rbSort'");
    view = finder.findRequiredView(source, R.id.rg_filter, "field 'rgFilter'");
    target.rgFilter = finder.castView(view, R.id.rg_filter, "field 'rgFilter'");
    view = finder.findRequiredView(source, R.id.lv_car, "field 'lv_car'");
    target.lv_car = finder.castView(view, R.id.lv_car, "field 'lv_car'");
  }

  /**
   * Clears exactly the fields that bind assigned. A field added to one method needs the same
   * change in the other.
   */
  @Override public void unbind(T target) {
    target.btn_publish = null;
    target.rbCarType = null;
    target.rbType = null;
    target.rbSort = null;
    target.rgFilter = null;
    target.lv_car = null;
  }
}
