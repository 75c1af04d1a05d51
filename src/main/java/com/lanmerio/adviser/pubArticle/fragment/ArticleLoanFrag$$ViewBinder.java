/*
 * Connects ArticleLoanFrag's four input fields to views by resource id and clears them again,
 * implementing ButterKnife's ViewBinder. bind finds each view with findRequiredView, which takes a
 * field description for its failure message, then casts it with castView to the field's EditText
 * type.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;

public class ArticleLoanFrag$$ViewBinder<T extends com.lanmerio.adviser.pubArticle.fragment.ArticleLoanFrag> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.financeName, "field 'financeName'");
    target.financeName = finder.castView(view, R.id.financeName, "field 'financeName'");
    view = finder.findRequiredView(source, R.id.et_downpayment, "field 'et_downpayment'");
    target.et_downpayment = finder.castView(view, R.id.et_downpayment, "field 'et_downpayment'");
    view = finder.findRequiredView(source, R.id.et_time, "field 'et_time'");
    target.et_time = finder.castView(view, R.id.et_time, "field 'et_time'");
    view = finder.findRequiredView(source, R.id.financeCycle, "field 'financeCycle'");
    target.financeCycle = finder.castView(view, R.id.financeCycle, "field 'financeCycle'");
  }

  @Override
  public void unbind(T target) {
    // unbind nulls exactly the four fields that bind assigned.
    target.financeName = null;
    target.et_downpayment = null;
    target.et_time = null;
    target.financeCycle = null;
  }
}
