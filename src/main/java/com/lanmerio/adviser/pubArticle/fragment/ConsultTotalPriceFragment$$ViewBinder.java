/*
 * Connects the fragment's annotated view fields to the inflated layout and later clears them. bind
 * looks up each of the twelve ids in the source view and assigns the result to the matching field
 * on the target. unbind sets the same twelve fields back to null, so the fragment holds no views
 * after its view is torn down. ButterKnife.bind and ButterKnife.unbind in the fragment drive these
 * two calls.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;

/**
 * The type bound T lets this binder serve the fragment or any subclass of it, because it touches
 * only fields declared on ConsultTotalPriceFragment.
 */
public class ConsultTotalPriceFragment$$ViewBinder<T extends com.lanmerio.adviser.pubArticle.fragment.ConsultTotalPriceFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair first finds the view with findRequiredView, which fails with the quoted field
   * description if the id is absent from source. castView then casts the view to the field's
   * declared type, so a layout view of a different class also fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_left, "field 'rlLeft'");
    target.rlLeft = finder.castView(view, R.id.rl_left, "field 'rlLeft'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_single_right, "field 'tvSingleRight'");
    target.tvSingleRight = finder.castView(view, R.id.tv_single_right, "field 'tvSingleRight'");
    view = finder.findRequiredView(source, R.id.tv_force_insurance_state, "field 'tvForceInsuranceState'");
    target.tvForceInsuranceState = finder.castView(view, R.id.tv_force_insurance_state, "field 'tvForceInsuranceState'");
    view = finder.findRequiredView(source, R.id.rl_force_insurance, "field 'rlForceInsurance'");
    target.rlForceInsurance = finder.castView(view, R.id.rl_force_insurance, "field 'rlForceInsurance'");
    view = finder.findRequiredView(source, R.id.tv_commerce_insurance_state, "field 'tvCommerceInsuranceState'");
    target.tvCommerceInsuranceState = finder.castView(view, R.id.tv_commerce_insurance_state, "field 'tvCommerceInsuranceState'");
    view = finder.findRequiredView(source, R.id.rl_commerce_insurance, "field 'rlCommerceInsurance'");
    target.rlCommerceInsurance = finder.castView(view, R.id.rl_commerce_insurance, "field 'rlCommerceInsurance'");
    view = finder.findRequiredView(source, R.id.et_insurance, "field 'etInsurance'");
    target.etInsurance = finder.castView(view, R.id.et_insurance, "field 'etInsurance'");
    view = finder.findRequiredView(source, R.id.et_card, "field 'etCard'");
    target.etCard = finder.castView(view, R.id.et_card, "field 'etCard'");
    view = finder.findRequiredView(source, R.id.et_other, "field 'etOther'");
    target.etOther = finder.castView(view, R.id.et_other, "field 'etOther'");
    view = finder.findRequiredView(source, R.id.tv_total_price, "field 'tvTotalPrice'");
    target.tvTotalPrice = finder.castView(view, R.id.tv_total_price, "field 'tvTotalPrice'");
    view = finder.findRequiredView(source, R.id.wwv_purchase, "field 'wwv_purchase'");
    target.wwv_purchase = finder.castView(view, R.id.wwv_purchase, "field 'wwv_purchase'");
  }

  /**
   * Must list the same fields as bind; a field left out would keep its view reachable after the
   * view is destroyed.
   */
  @Override public void unbind(T target) {
    target.rlLeft = null;
    target.tvTitle = null;
    target.tvSingleRight = null;
    target.tvForceInsuranceState = null;
    target.rlForceInsurance = null;
    target.tvCommerceInsuranceState = null;
    target.rlCommerceInsurance = null;
    target.etInsurance = null;
    target.etCard = null;
    target.etOther = null;
    target.tvTotalPrice = null;
    target.wwv_purchase = null;
  }
}
