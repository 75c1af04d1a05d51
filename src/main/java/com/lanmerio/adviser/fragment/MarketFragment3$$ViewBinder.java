/*
 * Connects the fragment's view fields to the views in its inflated layout and releases them again.
 * bind looks up each of seven views by id in source and casts it to the field's type. unbind sets
 * the same fields back to null, so the two methods must list the same fields.
 */
package com.lanmerio.adviser.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.lanmerio.adviser.R;

public class MarketFragment3$$ViewBinder<T extends com.lanmerio.adviser.fragment.MarketFragment3> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: the finder fails with the quoted field description if the id is
   * missing from source, and castView converts the view to the field's declared type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_filter, "field 'tvFilter'");
    target.tvFilter = finder.castView(view, R.id.tv_filter, "field 'tvFilter'");
    view = finder.findRequiredView(source, R.id.slidingTabLayout, "field 'slidingTabLayout'");
    target.slidingTabLayout = finder.castView(view, R.id.slidingTabLayout, "field 'slidingTabLayout'");
    view = finder.findRequiredView(source, R.id.vp_container, "field 'vp_container'");
    target.vp_container = finder.castView(view, R.id.vp_container, "field 'vp_container'");
    view = finder.findRequiredView(source, R.id.ll_search, "field 'll_search'");
    target.ll_search = finder.castView(view, R.id.ll_search, "field 'll_search'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.tv_search, "field 'tv_search'");
    target.tv_search = finder.castView(view, R.id.tv_search, "field 'tv_search'");
    view = finder.findRequiredView(source, R.id.rl_title, "field 'rl_title'");
    target.rl_title = finder.castView(view, R.id.rl_title, "field 'rl_title'");
  }

  /**
   * Nulling every bound field stops the fragment from holding on to the old view hierarchy once
   * its view is gone.
   */
  @Override
  public void unbind(T target) {
    target.tvFilter = null;
    target.slidingTabLayout = null;
    target.vp_container = null;
    target.ll_search = null;
    target.et_search = null;
    target.tv_search = null;
    target.rl_title = null;
  }
}
