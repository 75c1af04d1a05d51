/*
 * Binds the six widgets of one TaskAdapter row to its ViewHolder by resource id and nulls them
 * again in unbind. Each lookup uses findRequiredView, so a missing id fails with a message naming
 * the field.
 */
package com.lanmerio.adviser.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;

public class TaskAdapter$ViewHolder$$ViewBinder<T extends TaskAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_left_icon, "field 'ivLeftIcon'");
    target.ivLeftIcon = finder.castView(view, R.id.iv_left_icon, "field 'ivLeftIcon'");
    view = finder.findRequiredView(source, R.id.tv_task_name, "field 'tvTaskName'");
    target.tvTaskName = finder.castView(view, R.id.tv_task_name, "field 'tvTaskName'");
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tvNum'");
    target.tvNum = finder.castView(view, R.id.tv_num, "field 'tvNum'");
    view = finder.findRequiredView(source, R.id.iv_short_divider, "field 'ivShortDivider'");
    // The two divider fields are declared as plain View, so the found view is assigned directly
    // with no castView step.
    target.ivShortDivider = view;
    view = finder.findRequiredView(source, R.id.ll_notice, "field 'llNotice'");
    target.llNotice = finder.castView(view, R.id.ll_notice, "field 'llNotice'");
    view = finder.findRequiredView(source, R.id.iv_long_divider, "field 'ivLongDivider'");
    target.ivLongDivider = view;
  }

  /**
   * Nulls every field that bind set, so the holder keeps no references to the row's views.
   */
  @Override public void unbind(T target) {
    target.ivLeftIcon = null;
    target.tvTaskName = null;
    target.tvNum = null;
    target.ivShortDivider = null;
    target.llNotice = null;
    target.ivLongDivider = null;
  }
}
