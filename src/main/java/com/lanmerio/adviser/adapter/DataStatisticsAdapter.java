/*
 * Fills one statistics row per Data item with the date, new users, new pictures, views and price
 * consultations.
 */
package com.lanmerio.adviser.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.entitiy.Data;

import java.util.List;

public class DataStatisticsAdapter extends ListItemAdapter<Data> {

    public DataStatisticsAdapter(Context context, List<Data> list) {
        super(context, list, R.layout.item_data_statistics);
    }

    /**
     * Every text is set on each call, so a recycled row keeps no values from its previous item.
     */
    @Override
    protected void bind(View view, Data item, int position) {
        ((TextView) view.findViewById(R.id.tv_date)).setText(item.getDate());
        ((TextView) view.findViewById(R.id.tv_new_user)).setText(item.getNewUserNum());
        ((TextView) view.findViewById(R.id.tv_new_pic)).setText(item.getNewPicNum());
        ((TextView) view.findViewById(R.id.tv_scan)).setText(item.getScanNum());
        ((TextView) view.findViewById(R.id.tv_consult)).setText(item.getConsultPriceNum());
    }
}
