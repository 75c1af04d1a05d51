/*
 * Binds the six widgets of one SaleClueAdapter row to its ViewHolder and clears them again. bind
 * looks each view up by resource id with findRequiredView, so a layout that lacks one of the ids
 * fails at bind time with a message naming the field. castView then converts the view to the
 * field's declared type. unbind sets the same six fields back to null so the holder no longer
 * refers to the row's views.
 */
package com.lanmerio.adviser.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;

public class SaleClueAdapter$ViewHolder$$ViewBinder<T extends SaleClueAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname'");
    target.tvNickname = finder.castView(view, R.id.tv_nickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, R.id.tv_location, "field 'tvLocation'");
    view = finder.findRequiredView(source, R.id.tv_car_type, "field 'tvCarType'");
    target.tvCarType = finder.castView(view, R.id.tv_car_type, "field 'tvCarType'");
    view = finder.findRequiredView(source, R.id.tv_tel, "field 'tvTel'");
    target.tvTel = finder.castView(view, R.id.tv_tel, "field 'tvTel'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.iv_call_state, "field 'iv_call_state'");
    target.iv_call_state = finder.castView(view, R.id.iv_call_state, "field 'iv_call_state'");
  }

  /**
   * Clears exactly the fields that bind filled, so the two lists must change together when a
   * widget is added.
   */
  @Override public void unbind(T target) {
    target.tvNickname = null;
    target.tvLocation = null;
    target.tvCarType = null;
    target.tvTel = null;
    target.tvTime = null;
    target.iv_call_state = null;
  }
}
