/*
 * Binds the five EditText fields of ArticleMaintainFrag to views in the source that ButterKnife's
 * Finder searches, and clears them again on unbind. bind looks up each id with findRequiredView,
 * so a missing view fails with a message that names the field, and castView then gives the field
 * its declared type. unbind nulls the same five references, so the fragment stops holding views
 * once its layout is gone.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;

public class ArticleMaintainFrag$$ViewBinder<T extends com.lanmerio.adviser.pubArticle.fragment.ArticleMaintainFrag> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds the view by id and then casts it to the target field's type, in the
   * same order as the fields in the fragment.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_guatantee_year, "field 'et_guatantee_year'");
    target.et_guatantee_year = finder.castView(view, R.id.et_guatantee_year, "field 'et_guatantee_year'");
    view = finder.findRequiredView(source, R.id.et_guatantee_distance, "field 'et_guatantee_distance'");
    target.et_guatantee_distance = finder.castView(view, R.id.et_guatantee_distance, "field 'et_guatantee_distance'");
    view = finder.findRequiredView(source, R.id.maintainCycle, "field 'maintainCycle'");
    target.maintainCycle = finder.castView(view, R.id.maintainCycle, "field 'maintainCycle'");
    view = finder.findRequiredView(source, R.id.et_engineoil_price, "field 'et_engineoil_price'");
    target.et_engineoil_price = finder.castView(view, R.id.et_engineoil_price, "field 'et_engineoil_price'");
    view = finder.findRequiredView(source, R.id.et_enginefilter_price, "field 'et_enginefilter_price'");
    target.et_enginefilter_price = finder.castView(view, R.id.et_enginefilter_price, "field 'et_enginefilter_price'");
  }

  /**
   * Must clear exactly the fields bind set, or a stale view would outlive the layout.
   */
  @Override public void unbind(T target) {
    target.et_guatantee_year = null;
    target.et_guatantee_distance = null;
    target.maintainCycle = null;
    target.et_engineoil_price = null;
    target.et_enginefilter_price = null;
  }
}
