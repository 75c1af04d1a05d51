/*
 * Looks up eleven views by id and assigns each one, cast to its field's type, to the matching
 * field of an ArticleModelOfferFrag. These are the five action buttons and the header's title,
 * left and right views. unbind sets the same eleven fields back to null, so the fragment holds no
 * views after it.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;

public class ArticleModelOfferFrag$$ViewBinder<T extends ArticleModelOfferFrag> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view is stored in its field before the
    // next lookup.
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
    view = finder.findRequiredView(source, R.id.rl_right, "field 'rl_right'");
    target.rl_right = finder.castView(view, R.id.rl_right, "field 'rl_right'");
    view = finder.findRequiredView(source, R.id.btn_coupon, "field 'btn_coupon'");
    target.btn_coupon = finder.castView(view, R.id.btn_coupon, "field 'btn_coupon'");
    view = finder.findRequiredView(source, R.id.btn_total_price, "field 'btn_total_price'");
    target.btn_total_price = finder.castView(view, R.id.btn_total_price, "field 'btn_total_price'");
    view = finder.findRequiredView(source, R.id.btn_condition, "field 'btn_condition'");
    target.btn_condition = finder.castView(view, R.id.btn_condition, "field 'btn_condition'");
    view = finder.findRequiredView(source, R.id.btn_limit, "field 'btn_limit'");
    target.btn_limit = finder.castView(view, R.id.btn_limit, "field 'btn_limit'");
    view = finder.findRequiredView(source, R.id.btn_reset, "field 'btn_reset'");
    target.btn_reset = finder.castView(view, R.id.btn_reset, "field 'btn_reset'");
  }

  @Override
  public void unbind(T target) {
    target.tv_title = null;
    target.rl_left = null;
    target.tv_left = null;
    target.iv_left = null;
    target.tv_single_right = null;
    target.rl_right = null;
    target.btn_coupon = null;
    target.btn_total_price = null;
    target.btn_condition = null;
    target.btn_limit = null;
    target.btn_reset = null;
  }
}
