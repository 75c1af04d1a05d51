/*
 * Binds eight views from the fragment's layout into its annotated fields and clears them again.
 * `bind` looks up each id in `source` through `finder`, casts the view to the field's declared
 * type and assigns it. `unbind` sets the same eight fields to null. The quoted strings only name
 * the field when a lookup or cast fails.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;

public class ArticleGiftFrag$$ViewBinder<T extends ArticleGiftFrag> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The single `view` local is reused for each lookup: it holds the view found for one id just
    // long enough to cast and store it.
    View view;
    // `findRequiredView` does not return null for a missing id. It fails with the given field
    // description, so every bound id must exist in the inflated layout.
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
    view = finder.findRequiredView(source, R.id.btn_add_gift, "field 'btn_add_gift'");
    target.btn_add_gift = finder.castView(view, R.id.btn_add_gift, "field 'btn_add_gift'");
    view = finder.findRequiredView(source, R.id.rg_change_use_state, "field 'rg_change_use_state'");
    target.rg_change_use_state = finder.castView(view, R.id.rg_change_use_state, "field 'rg_change_use_state'");
    // The group's other radio button is not bound. The fragment refers to it only by its id in the
    // checked-change listener.
    view = finder.findRequiredView(source, R.id.rb_use, "field 'rb_use'");
    target.rb_use = finder.castView(view, R.id.rb_use, "field 'rb_use'");
  }

  @Override
  public void unbind(T target) {
    // After this the fragment holds no references into its view tree, and these fields stay null
    // until `bind` runs again.
    target.tv_title = null;
    target.rl_left = null;
    target.tv_left = null;
    target.iv_left = null;
    target.tv_single_right = null;
    target.btn_add_gift = null;
    target.rg_change_use_state = null;
    target.rb_use = null;
  }
}
