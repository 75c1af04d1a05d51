/*
 * Single-choice text list: each row shows text(item) in tv_name, coloured light red when its
 * position equals the stored selected position and light black otherwise. Subclasses change only
 * text(); the default casts each item to String, so other item types need an override.
 */
package com.lanmerio.adviser.pubArticle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.adapter.ListItemAdapter;

import java.util.List;

/**
 * 单选文字列表（标题建议、提车周期、保险公司），选中行标红
 */
public class ChooseTitleAdapter<T> extends ListItemAdapter<T> {
    /**
     * -1 matches no row position, so no row is highlighted until a caller sets one.
     */
    private int currentSelectedPosition = -1;

    public ChooseTitleAdapter(Context context, List<T> datas) {
        super(context, datas, R.layout.item_choose_title);
    }

    /**
     * Only stores the index; a row's colour changes the next time that row is bound.
     */
    public void setCurrentSelectedPosition(int position) {
        currentSelectedPosition = position;
    }

    protected String text(T item) {
        return (String) item;
    }

    @Override
    protected void bind(View view, T item, int position) {
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(text(item));
        // Colour is set on every bind in both cases, so a row that was red turns black again once
        // another position is chosen.
        tv_name.setTextColor(context.getResources().getColor(position == currentSelectedPosition
                ? R.color.color_light_red : R.color.color_light_black));
    }
}
