/*
 * Connects ten view fields of a SelectCarFragment to their views through ButterKnife's Finder.
 * bind looks up each id in the source, requires it to exist, and casts it to the field's declared
 * type. unbind sets the same ten fields back to null so the target no longer holds the views. The
 * fields must not be read before bind runs, and they read as null after unbind.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;

public class SelectCarFragment$$ViewBinder<T extends SelectCarFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView and castView each take a description string, which ButterKnife puts in the
   * error it throws when the id is absent or the view has the wrong type. That turns a layout
   * mismatch into a named failure instead of a later NullPointerException or ClassCastException.
   * source is whatever object the finder searches for the ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.rl_left, "field 'rl_left'");
    target.rl_left = finder.castView(view, R.id.rl_left, "field 'rl_left'");
    view = finder.findRequiredView(source, R.id.tv_left, "field 'tv_left'");
    target.tv_left = finder.castView(view, R.id.tv_left, "field 'tv_left'");
    view = finder.findRequiredView(source, R.id.iv_left, "field 'iv_left'");
    target.iv_left = finder.castView(view, R.id.iv_left, "field 'iv_left'");
    view = finder.findRequiredView(source, R.id.tv_single_right, "field 'tv_single_right'");
    target.tv_single_right = finder.castView(view, R.id.tv_single_right, "field 'tv_single_right'");
    view = finder.findRequiredView(source, R.id.elv_car, "field 'elv_car'");
    target.elv_car = finder.castView(view, R.id.elv_car, "field 'elv_car'");
    view = finder.findRequiredView(source, R.id.lv_car_type, "field 'lv_car_type'");
    target.lv_car_type = finder.castView(view, R.id.lv_car_type, "field 'lv_car_type'");
    view = finder.findRequiredView(source, R.id.rl_all_checked, "field 'rl_all_checked'");
    target.rl_all_checked = finder.castView(view, R.id.rl_all_checked, "field 'rl_all_checked'");
    view = finder.findRequiredView(source, R.id.tv_series_name, "field 'tv_series_name'");
    target.tv_series_name = finder.castView(view, R.id.tv_series_name, "field 'tv_series_name'");
    view = finder.findRequiredView(source, R.id.cb_all_check, "field 'cb_all_check'");
    target.cb_all_check = finder.castView(view, R.id.cb_all_check, "field 'cb_all_check'");
  }

  /**
   * Clears exactly the fields bind assigned, in the same order. bind attaches no listeners, so
   * there is nothing else to detach here.
   */
  @Override public void unbind(T target) {
    target.tv_title = null;
    target.rl_left = null;
    target.tv_left = null;
    target.iv_left = null;
    target.tv_single_right = null;
    target.elv_car = null;
    target.lv_car_type = null;
    target.rl_all_checked = null;
    target.tv_series_name = null;
    target.cb_all_check = null;
  }
}
