/*
 * Copies the views that MarketFragment2 marks with @Bind out of an inflated layout into its
 * fields, and clears them again. bind looks up each id in source through the finder, casts it to
 * the field's type and assigns it; unbind sets the same nine fields back to null. bind has to run
 * on the inflated layout before the fragment reads any of those fields.
 */
package com.lanmerio.adviser.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;

public class MarketFragment2$$ViewBinder<T extends MarketFragment2> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: if an id is missing from source, ButterKnife raises an error that
   * names the field through the quoted description. A layout edit that drops or renames one of
   * these ids therefore fails here, not at a later use of the field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_headler, "field 'rl_header'");
    target.rl_header = finder.castView(view, R.id.rl_headler, "field 'rl_header'");
    view = finder.findRequiredView(source, R.id.rl_title, "field 'rl_title'");
    target.rl_title = finder.castView(view, R.id.rl_title, "field 'rl_title'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.rg_tag, "field 'rg_tag'");
    target.rg_tag = finder.castView(view, R.id.rg_tag, "field 'rg_tag'");
    view = finder.findRequiredView(source, R.id.rb_market, "field 'rb_market'");
    target.rb_market = finder.castView(view, R.id.rb_market, "field 'rb_market'");
    view = finder.findRequiredView(source, R.id.rb_activity, "field 'rb_activity'");
    target.rb_activity = finder.castView(view, R.id.rb_activity, "field 'rb_activity'");
    view = finder.findRequiredView(source, R.id.rb_album, "field 'rb_album'");
    target.rb_album = finder.castView(view, R.id.rb_album, "field 'rb_album'");
    view = finder.findRequiredView(source, R.id.ll_search, "field 'll_search'");
    target.ll_search = finder.castView(view, R.id.ll_search, "field 'll_search'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
  }

  /**
   * Dropping the references lets the old view tree be released once the fragment's view is gone; a
   * field read after this returns null.
   */
  @Override public void unbind(T target) {
    target.rl_header = null;
    target.rl_title = null;
    target.tv_title = null;
    target.rg_tag = null;
    target.rb_market = null;
    target.rb_activity = null;
    target.rb_album = null;
    target.ll_search = null;
    target.et_search = null;
  }
}
