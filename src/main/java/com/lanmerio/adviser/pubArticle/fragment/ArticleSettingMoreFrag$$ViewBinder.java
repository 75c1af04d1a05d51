/*
 * Binds nine title-bar and settings views of ArticleSettingMoreFrag to views in the source that
 * ButterKnife's Finder searches, and releases them on unbind. bind calls findRequiredView for each
 * id, so a missing view fails with a message naming the field, and castView gives each field its
 * declared type, including the two SwitchView fields. unbind nulls the same nine fields, so the
 * fragment holds no views after its layout is torn down.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.common.widget.SwitchView;

public class ArticleSettingMoreFrag$$ViewBinder<T extends com.lanmerio.adviser.pubArticle.fragment.ArticleSettingMoreFrag> implements ButterKnife.ViewBinder<T> {
  /**
   * Title-bar views come first, then the two switches and the time row with its label.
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
    view = finder.findRequiredView(source, R.id.switch_tel, "field 'switch_tel'");
    target.switch_tel = finder.castView(view, R.id.switch_tel, "field 'switch_tel'");
    view = finder.findRequiredView(source, R.id.switch_address, "field 'switch_address'");
    target.switch_address = finder.castView(view, R.id.switch_address, "field 'switch_address'");
    view = finder.findRequiredView(source, R.id.container_time, "field 'container_time'");
    target.container_time = finder.castView(view, R.id.container_time, "field 'container_time'");
    // The field tv_period takes the view whose id is tv_time; the error text names the field, not
    // the id.
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_period'");
    target.tv_period = finder.castView(view, R.id.tv_time, "field 'tv_period'");
  }

  /**
   * Clears every field that bind assigned, one for one.
   */
  @Override public void unbind(T target) {
    target.tv_title = null;
    target.rl_left = null;
    target.tv_left = null;
    target.iv_left = null;
    target.tv_single_right = null;
    target.switch_tel = null;
    target.switch_address = null;
    target.container_time = null;
    target.tv_period = null;
  }
}
