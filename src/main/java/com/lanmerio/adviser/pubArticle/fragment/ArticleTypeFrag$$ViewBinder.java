/*
 * Looks up five title-bar views in the source by resource id and assigns each, cast to its field's
 * type, to the matching field of an ArticleTypeFrag. unbind sets the same five fields back to
 * null, so the fragment can only use them between bind and unbind.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;

public class ArticleTypeFrag$$ViewBinder<T extends ArticleTypeFrag> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;

        // findRequiredView fails when the id is absent from the source, and the quoted text names
        // the field in that failure message.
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

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the fragment's references to views from the layout it was
        // bound to.
        target.tv_title = null;
        target.rl_left = null;
        target.tv_left = null;
        target.iv_left = null;
        target.tv_single_right = null;
    }

}
