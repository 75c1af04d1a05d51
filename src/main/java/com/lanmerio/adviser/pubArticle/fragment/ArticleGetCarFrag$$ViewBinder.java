/*
 * Binds the eight views of ArticleGetCarFrag's layout to its fields and clears them again. bind
 * looks up each id in the given source and casts it to the type of the field it fills. unbind
 * nulls the same fields, so the fragment holds the views only between the two calls.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;

public class ArticleGetCarFrag$$ViewBinder<T extends ArticleGetCarFrag> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout that lacks any of these ids makes binding fail at once
   * rather than leave a null field. The quoted field name is the text used in that error.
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
    view = finder.findRequiredView(source, R.id.container_getcar, "field 'container_getcar'");
    target.container_getcar = finder.castView(view, R.id.container_getcar, "field 'container_getcar'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.et_money, "field 'et_money'");
    target.et_money = finder.castView(view, R.id.et_money, "field 'et_money'");
  }

  /**
   * Nulling every field drops the fragment's references to the old view tree so the views can be
   * released.
   */
  @Override public void unbind(T target) {
    target.tv_title = null;
    target.rl_left = null;
    target.tv_left = null;
    target.iv_left = null;
    target.tv_single_right = null;
    target.container_getcar = null;
    target.tv_time = null;
    target.et_money = null;
  }
}
