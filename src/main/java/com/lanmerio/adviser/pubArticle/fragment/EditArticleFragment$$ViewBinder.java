/*
 * Binds the edit-article fragment's views for ButterKnife. bind looks up each layout id in the
 * source and assigns the cast view to the matching field of the target. unbind sets those same
 * eleven fields back to null, so the fragment keeps no view references after unbinding. Adding a
 * bound field means adding both its lookup in bind and its reset in unbind.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;

/**
 * ButterKnife finds this class by its $$ViewBinder name suffix. It can write the fields directly
 * because they are package-private and both classes are in the same package.
 */
public class EditArticleFragment$$ViewBinder<T extends EditArticleFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws if an id is missing from the inflated layout, and the quoted field
     * description goes into that error. castView then casts the found view to the declared type of
     * the field.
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
        view = finder.findRequiredView(source, R.id.iv_chooose_title, "field 'ivChoooseTitle'");
        target.ivChoooseTitle = finder.castView(view, R.id.iv_chooose_title, "field 'ivChoooseTitle'");
        view = finder.findRequiredView(source, R.id.iv_chooose_short_title, "field 'ivChoooseShortTitle'");
        target.ivChoooseShortTitle = finder.castView(view, R.id.iv_chooose_short_title, "field 'ivChoooseShortTitle'");
        view = finder.findRequiredView(source, R.id.et_introduction, "field 'etIntroduction'");
        target.etIntroduction = finder.castView(view, R.id.et_introduction, "field 'etIntroduction'");
        view = finder.findRequiredView(source, R.id.et_special, "field 'etSpecial'");
        target.etSpecial = finder.castView(view, R.id.et_special, "field 'etSpecial'");
        view = finder.findRequiredView(source, R.id.et_title, "field 'et_title'");
        target.et_title = finder.castView(view, R.id.et_title, "field 'et_title'");
        view = finder.findRequiredView(source, R.id.et_short_title, "field 'et_short_title'");
        target.et_short_title = finder.castView(view, R.id.et_short_title, "field 'et_short_title'");
    }

    /**
     * Sets every field filled by bind back to null, in the same order, so the released views can
     * be garbage collected.
     */
    @Override public void unbind(T target) {
        target.tv_title = null;
        target.rl_left = null;
        target.tv_left = null;
        target.iv_left = null;
        target.tv_single_right = null;
        target.ivChoooseTitle = null;
        target.ivChoooseShortTitle = null;
        target.etIntroduction = null;
        target.etSpecial = null;
        target.et_title = null;
        target.et_short_title = null;
    }
}
