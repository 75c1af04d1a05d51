/*
 * Connects the seven view fields of PoiAdapter's row holder to views in a row layout, and
 * disconnects them again, through ButterKnife. bind finds each view by id in the source with
 * findRequiredView and then casts it to the field's type. The quoted field description names the
 * field in the error raised when a view is missing or has the wrong type. unbind sets the same
 * seven fields back to null so the holder no longer references the row's views.
 */
package com.lanmerio.adviser.common.selectlocation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;

public class PoiAdapter$ViewHolder$$ViewBinder<T extends PoiAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for every lookup before each cast.
    View view;
    view = finder.findRequiredView(source, R.id.iv_selected, "field 'ivSelected'");
    target.ivSelected = finder.castView(view, R.id.iv_selected, "field 'ivSelected'");
    view = finder.findRequiredView(source, R.id.tv_poi_name_double, "field 'tvPoiNameDouble'");
    target.tvPoiNameDouble = finder.castView(view, R.id.tv_poi_name_double, "field 'tvPoiNameDouble'");
    view = finder.findRequiredView(source, R.id.tv_poi_detail, "field 'tvPoiDetail'");
    target.tvPoiDetail = finder.castView(view, R.id.tv_poi_detail, "field 'tvPoiDetail'");
    view = finder.findRequiredView(source, R.id.ll_double, "field 'llDouble'");
    target.llDouble = finder.castView(view, R.id.ll_double, "field 'llDouble'");
    view = finder.findRequiredView(source, R.id.tv_poi_name_single, "field 'tvPoiNameSingle'");
    target.tvPoiNameSingle = finder.castView(view, R.id.tv_poi_name_single, "field 'tvPoiNameSingle'");
    view = finder.findRequiredView(source, R.id.ll_single, "field 'llSingle'");
    target.llSingle = finder.castView(view, R.id.ll_single, "field 'llSingle'");
    view = finder.findRequiredView(source, R.id.rlMLPIItem, "field 'rlMLPIItem'");
    target.rlMLPIItem = finder.castView(view, R.id.rlMLPIItem, "field 'rlMLPIItem'");
  }

  /**
   * Must clear exactly the fields that bind assigns, so the two methods need to change together
   * when the holder gains or loses a field.
   */
  @Override public void unbind(T target) {
    target.ivSelected = null;
    target.tvPoiNameDouble = null;
    target.tvPoiDetail = null;
    target.llDouble = null;
    target.tvPoiNameSingle = null;
    target.llSingle = null;
    target.rlMLPIItem = null;
  }
}
