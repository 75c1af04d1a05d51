/*
 * Connects the insurance fragment's four widget fields to views in the inflated layout and clears
 * them again, implementing ButterKnife's ViewBinder for ArticleInsuranceFrag. bind looks up each
 * view by its resource id and casts it to the field's declared type.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;

public class ArticleInsuranceFrag$$ViewBinder<T extends com.lanmerio.adviser.pubArticle.fragment.ArticleInsuranceFrag> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each find is given a description naming its field, so a missing id fails with a message that
    // says which field it was.
    view = finder.findRequiredView(source, R.id.wwv_insurance, "field 'wwv_insurance'");
    target.wwv_insurance = finder.castView(view, R.id.wwv_insurance, "field 'wwv_insurance'");
    view = finder.findRequiredView(source, R.id.insuranceName, "field 'insuranceName'");
    target.insuranceName = finder.castView(view, R.id.insuranceName, "field 'insuranceName'");
    view = finder.findRequiredView(source, R.id.insurancePrice, "field 'insurancePrice'");
    target.insurancePrice = finder.castView(view, R.id.insurancePrice, "field 'insurancePrice'");
    view = finder.findRequiredView(source, R.id.iv_chooose_insurance, "field 'iv_chooose_insurance'");
    target.iv_chooose_insurance = finder.castView(view, R.id.iv_chooose_insurance, "field 'iv_chooose_insurance'");
  }

  @Override
  public void unbind(T target) {
    // unbind sets the same four fields that bind assigned back to null.
    target.wwv_insurance = null;
    target.insuranceName = null;
    target.insurancePrice = null;
    target.iv_chooose_insurance = null;
  }
}
