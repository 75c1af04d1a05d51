/*
 * Looks up seven views of the gift-adding fragment by resource id and stores each one in the
 * matching field of the target, then clears those same fields on unbind. findRequiredView is given
 * a field description to use when a view is missing, and castView turns the found view into the
 * field's type.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;

public class ArticleGiftAddFrag$$ViewBinder<T extends ArticleGiftAddFrag> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup searches source, the root that ButterKnife passes in. Each pair of lines first
   * finds the view and then casts it, so a missing id stops the binding at that point.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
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
    view = finder.findRequiredView(source, R.id.et_gift_price, "field 'et_gift_price'");
    target.et_gift_price = finder.castView(view, R.id.et_gift_price, "field 'et_gift_price'");
    view = finder.findRequiredView(source, R.id.et_gift_name, "field 'et_gift_name'");
    target.et_gift_name = finder.castView(view, R.id.et_gift_name, "field 'et_gift_name'");
  }

  /**
   * Sets to null every field that bind assigned, so the fragment keeps no view references
   * afterwards. A field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.tv_title = null;
    target.rl_left = null;
    target.tv_left = null;
    target.iv_left = null;
    target.tv_single_right = null;
    target.et_gift_price = null;
    target.et_gift_name = null;
  }
}
