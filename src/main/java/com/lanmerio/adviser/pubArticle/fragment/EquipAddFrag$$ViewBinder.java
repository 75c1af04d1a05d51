/*
 * Looks up eleven views by id in the given source and stores each one, cast to its field's type,
 * in the matching field of an EquipAddFrag. unbind then sets those same eleven fields back to
 * null. bind must run before the fragment reads any of these fields.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lanmerio.adviser.R;

public class EquipAddFrag$$ViewBinder<T extends com.lanmerio.adviser.pubArticle.fragment.EquipAddFrag>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each lookup, because each view is assigned to its field right
        // after it is found.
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
        view = finder.findRequiredView(source, R.id.rl_right, "field 'rl_right'");
        target.rl_right = finder.castView(view, R.id.rl_right, "field 'rl_right'");
        view = finder.findRequiredView(source, R.id.smlv_equip_item, "field 'smlv_equip_item'");
        target.smlv_equip_item = finder.castView(view, R.id.smlv_equip_item, "field 'smlv_equip_item'");
        view = finder.findRequiredView(source, R.id.smlv_equipcar_add, "field 'smlv_equipcar_add'");
        target.smlv_equipcar_add = finder.castView(view, R.id.smlv_equipcar_add, "field 'smlv_equipcar_add'");
        view = finder.findRequiredView(source, R.id.et_input_title, "field 'et_input_title'");
        target.et_input_title = finder.castView(view, R.id.et_input_title, "field 'et_input_title'");
        view = finder.findRequiredView(source, R.id.container_car, "field 'container_car'");
        target.container_car = finder.castView(view, R.id.container_car, "field 'container_car'");
        view = finder.findRequiredView(source, R.id.container_choosecar, "field 'container_choosecar'");
        target.container_choosecar = finder.castView(view, R.id.container_choosecar, "field 'container_choosecar'");
    }

    @Override
    public void unbind(T target) {
        target.tv_title = null;
        target.rl_left = null;
        target.tv_left = null;
        target.iv_left = null;
        target.tv_single_right = null;
        target.rl_right = null;
        target.smlv_equip_item = null;
        target.smlv_equipcar_add = null;
        target.et_input_title = null;
        target.container_car = null;
        target.container_choosecar = null;
    }
}
