/*
 * Binds ArticleDiyListFrag's five title-bar views through ButterKnife: bind looks up each view id
 * in source, fails if it is absent, and casts it into the matching field, while unbind sets the
 * same five fields back to null.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;

public class ArticleDiyListFrag$$ViewBinder<T extends com.lanmerio.adviser.pubArticle.fragment.ArticleDiyListFrag> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes the field name as its description, so a layout that lacks one of these ids
   * produces an error naming the field it was meant for.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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
  }

  /**
   * Clears exactly the fields bind set, so the fragment keeps no reference to those views
   * afterwards.
   */
  @Override public void unbind(T target) {
    target.tv_title = null;
    target.rl_left = null;
    target.tv_left = null;
    target.iv_left = null;
    target.tv_single_right = null;
  }
}
