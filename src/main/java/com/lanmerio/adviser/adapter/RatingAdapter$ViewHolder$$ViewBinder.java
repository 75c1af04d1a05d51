/*
 * Fills the four view fields of RatingAdapter.ViewHolder from a row and clears them again;
 * ButterKnife.bind in that holder's constructor reaches this class.
 */
package com.lanmerio.adviser.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;

public class RatingAdapter$ViewHolder$$ViewBinder<T extends RatingAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the row lacks the id, and
    // castView casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.tv_mark, "field 'tvMark'");
    target.tvMark = finder.castView(view, R.id.tv_mark, "field 'tvMark'");
    view = finder.findRequiredView(source, R.id.tv_rating_num, "field 'tvRatingNum'");
    target.tvRatingNum = finder.castView(view, R.id.tv_rating_num, "field 'tvRatingNum'");
    view = finder.findRequiredView(source, R.id.iv_medal, "field 'ivMedal'");
    target.ivMedal = finder.castView(view, R.id.iv_medal, "field 'ivMedal'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields releases the row's views from the holder.
    target.tvMark = null;
    target.tvRatingNum = null;
    target.ivMedal = null;
    target.tvUserName = null;
  }
}
