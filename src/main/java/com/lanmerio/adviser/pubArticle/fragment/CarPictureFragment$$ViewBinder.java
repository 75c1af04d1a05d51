/*
 * Copies the views of an inflated layout into the CarPictureFragment fields marked @Bind, and
 * clears them again. ButterKnife.bind(this, thisView) in the fragment's onCreateView reaches bind,
 * with the fragment as target and its root view as source. ButterKnife.unbind in onDestroyView
 * reaches unbind. Every field assigned in bind is nulled in unbind, so a field added to or removed
 * from one method must change in the other as well.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;

/**
 * The bound T extends CarPictureFragment, so a subclass of the fragment can use the same binder.
 * The fields are package-private, and this class sits in the same package, which lets it write to
 * them directly.
 */
public class CarPictureFragment$$ViewBinder<T extends CarPictureFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines looks the view up by id, then casts it to the field's declared type.
   * findRequiredView fails with the quoted field description when the id is absent, and castView
   * fails with the same description on a wrong view type. Because every lookup is required, the
   * layout must contain all of these ids.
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
    // The quoted descriptions use the Java field name, not the resource id; for example,
    // iv_car_pic_focus is reported as ivCarPicFocus. Keep them in step when a field is renamed.
    view = finder.findRequiredView(source, R.id.iv_car_pic_focus, "field 'ivCarPicFocus'");
    target.ivCarPicFocus = finder.castView(view, R.id.iv_car_pic_focus, "field 'ivCarPicFocus'");
    view = finder.findRequiredView(source, R.id.iv_cover_bg_01, "field 'ivCoverBg01'");
    target.ivCoverBg01 = finder.castView(view, R.id.iv_cover_bg_01, "field 'ivCoverBg01'");
    view = finder.findRequiredView(source, R.id.tv_submit_photo_01, "field 'tvSubmitPhoto01'");
    target.tvSubmitPhoto01 = finder.castView(view, R.id.tv_submit_photo_01, "field 'tvSubmitPhoto01'");
    view = finder.findRequiredView(source, R.id.iv_car_pic_big, "field 'ivCarPicBig'");
    target.ivCarPicBig = finder.castView(view, R.id.iv_car_pic_big, "field 'ivCarPicBig'");
    view = finder.findRequiredView(source, R.id.iv_cover_bg_02, "field 'ivCoverBg02'");
    target.ivCoverBg02 = finder.castView(view, R.id.iv_cover_bg_02, "field 'ivCoverBg02'");
    view = finder.findRequiredView(source, R.id.tv_submit_photo_02, "field 'tvSubmitPhoto02'");
    target.tvSubmitPhoto02 = finder.castView(view, R.id.tv_submit_photo_02, "field 'tvSubmitPhoto02'");
    view = finder.findRequiredView(source, R.id.iv_small_pic_02, "field 'ivSmallPic02'");
    target.ivSmallPic02 = finder.castView(view, R.id.iv_small_pic_02, "field 'ivSmallPic02'");
    view = finder.findRequiredView(source, R.id.ll_small_02, "field 'llSmall02'");
    target.llSmall02 = finder.castView(view, R.id.ll_small_02, "field 'llSmall02'");
    view = finder.findRequiredView(source, R.id.iv_small_pic_01, "field 'ivSmallPic01'");
    target.ivSmallPic01 = finder.castView(view, R.id.iv_small_pic_01, "field 'ivSmallPic01'");
    view = finder.findRequiredView(source, R.id.ll_small_01, "field 'llSmall01'");
    target.llSmall01 = finder.castView(view, R.id.ll_small_01, "field 'llSmall01'");
    view = finder.findRequiredView(source, R.id.iv_small_pic_03, "field 'ivSmallPic03'");
    target.ivSmallPic03 = finder.castView(view, R.id.iv_small_pic_03, "field 'ivSmallPic03'");
    view = finder.findRequiredView(source, R.id.ll_small_03, "field 'llSmall03'");
    target.llSmall03 = finder.castView(view, R.id.ll_small_03, "field 'llSmall03'");
    view = finder.findRequiredView(source, R.id.rl_01, "field 'rl_01'");
    target.rl_01 = finder.castView(view, R.id.rl_01, "field 'rl_01'");
    view = finder.findRequiredView(source, R.id.rl_02, "field 'rl_02'");
    target.rl_02 = finder.castView(view, R.id.rl_02, "field 'rl_02'");
    view = finder.findRequiredView(source, R.id.iv_delete_01, "field 'iv_delete_01'");
    target.iv_delete_01 = finder.castView(view, R.id.iv_delete_01, "field 'iv_delete_01'");
    view = finder.findRequiredView(source, R.id.iv_delete_02, "field 'iv_delete_02'");
    target.iv_delete_02 = finder.castView(view, R.id.iv_delete_02, "field 'iv_delete_02'");
    view = finder.findRequiredView(source, R.id.iv_delete_03, "field 'iv_delete_03'");
    target.iv_delete_03 = finder.castView(view, R.id.iv_delete_03, "field 'iv_delete_03'");
    view = finder.findRequiredView(source, R.id.iv_delete_04, "field 'iv_delete_04'");
    target.iv_delete_04 = finder.castView(view, R.id.iv_delete_04, "field 'iv_delete_04'");
    view = finder.findRequiredView(source, R.id.iv_delete_05, "field 'iv_delete_05'");
    target.iv_delete_05 = finder.castView(view, R.id.iv_delete_05, "field 'iv_delete_05'");
  }

  /**
   * Drops the fragment's references to its views once the view is destroyed. Code that reads these
   * fields after this call sees null.
   */
  @Override public void unbind(T target) {
    target.tv_title = null;
    target.rl_left = null;
    target.tv_left = null;
    target.iv_left = null;
    target.tv_single_right = null;
    target.ivCarPicFocus = null;
    target.ivCoverBg01 = null;
    target.tvSubmitPhoto01 = null;
    target.ivCarPicBig = null;
    target.ivCoverBg02 = null;
    target.tvSubmitPhoto02 = null;
    target.ivSmallPic02 = null;
    target.llSmall02 = null;
    target.ivSmallPic01 = null;
    target.llSmall01 = null;
    target.ivSmallPic03 = null;
    target.llSmall03 = null;
    target.rl_01 = null;
    target.rl_02 = null;
    target.iv_delete_01 = null;
    target.iv_delete_02 = null;
    target.iv_delete_03 = null;
    target.iv_delete_04 = null;
    target.iv_delete_05 = null;
  }
}
