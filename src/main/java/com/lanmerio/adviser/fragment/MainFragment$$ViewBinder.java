/*
 * Connects MainFragment's view fields to the views of an inflated layout, and disconnects them
 * again. bind looks up each id in source through the Finder, casts the view it finds to the
 * field's type and stores it on the target. unbind sets the same thirteen fields back to null, so
 * the target keeps no view references. Each field is paired with one id, the same id used in
 * MainFragment's @Bind annotations.
 */
package com.lanmerio.adviser.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.common.widget.NoScrollViewPager;

/**
 * The type bound T lets one binder serve MainFragment and any subclass, because the fields it
 * writes are declared on MainFragment and reached through package access from the same package.
 */
public class MainFragment$$ViewBinder<T extends MainFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the Finder searches, here the inflated root view that MainFragment passes
   * to ButterKnife.bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView is used for every id, so a layout that lacks any of them makes bind fail
    // instead of leaving a field null; the quoted string names the field in that failure's
    // message.
    view = finder.findRequiredView(source, R.id.slidingTabLayout, "field 'slidingTabLayout'");
    // castView checks the view against the field's declared type, so an id that points at a
    // different widget class fails here and not later at first use.
    target.slidingTabLayout = finder.castView(view, R.id.slidingTabLayout, "field 'slidingTabLayout'");
    view = finder.findRequiredView(source, R.id.vp_consult_price, "field 'vpConsultPrice'");
    target.vpConsultPrice = finder.castView(view, R.id.vp_consult_price, "field 'vpConsultPrice'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.ll_search, "field 'll_search'");
    target.ll_search = finder.castView(view, R.id.ll_search, "field 'll_search'");
    view = finder.findRequiredView(source, R.id.iv_filter, "field 'iv_filter'");
    target.iv_filter = finder.castView(view, R.id.iv_filter, "field 'iv_filter'");
    view = finder.findRequiredView(source, R.id.tv_filter, "field 'tv_filter'");
    target.tv_filter = finder.castView(view, R.id.tv_filter, "field 'tv_filter'");
    view = finder.findRequiredView(source, R.id.tv_search, "field 'tv_search'");
    target.tv_search = finder.castView(view, R.id.tv_search, "field 'tv_search'");
    view = finder.findRequiredView(source, R.id.tv_rating_num, "field 'tvRatingNum'");
    target.tvRatingNum = finder.castView(view, R.id.tv_rating_num, "field 'tvRatingNum'");
    view = finder.findRequiredView(source, R.id.tv_scan_num, "field 'tvScanNum'");
    target.tvScanNum = finder.castView(view, R.id.tv_scan_num, "field 'tvScanNum'");
    view = finder.findRequiredView(source, R.id.tv_people_num, "field 'tvPeopleNum'");
    target.tvPeopleNum = finder.castView(view, R.id.tv_people_num, "field 'tvPeopleNum'");
    view = finder.findRequiredView(source, R.id.ll_rating, "field 'llRating'");
    target.llRating = finder.castView(view, R.id.ll_rating, "field 'llRating'");
    view = finder.findRequiredView(source, R.id.ll_today_scan, "field 'llTodayScan'");
    target.llTodayScan = finder.castView(view, R.id.ll_today_scan, "field 'llTodayScan'");
    view = finder.findRequiredView(source, R.id.ll_new_people, "field 'llNewPeople'");
    target.llNewPeople = finder.castView(view, R.id.ll_new_people, "field 'llNewPeople'");
  }

  /**
   * Reached through ButterKnife.unbind in MainFragment.onDestroyView; clearing every field lets
   * the destroyed view hierarchy be freed while the fragment object lives on.
   */
  @Override public void unbind(T target) {
    target.slidingTabLayout = null;
    target.vpConsultPrice = null;
    target.etSearch = null;
    target.ll_search = null;
    target.iv_filter = null;
    target.tv_filter = null;
    target.tv_search = null;
    target.tvRatingNum = null;
    target.tvScanNum = null;
    target.tvPeopleNum = null;
    target.llRating = null;
    target.llTodayScan = null;
    target.llNewPeople = null;
  }
}
