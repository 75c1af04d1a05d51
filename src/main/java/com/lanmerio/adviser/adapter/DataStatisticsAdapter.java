package com.lanmerio.adviser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.entitiy.Data;

import java.util.ArrayList;
import java.util.List;

public class DataStatisticsAdapter extends BaseAdapter {

    private Context context;
    private List<Data> list;

    public DataStatisticsAdapter(Context context, List<Data> list) {
        this.context = context;
        setList(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Data getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_data_statistics, null);
        }
        Data item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(item.getDate());
        ((TextView) convertView.findViewById(R.id.tv_new_user)).setText(item.getNewUserNum());
        ((TextView) convertView.findViewById(R.id.tv_new_pic)).setText(item.getNewPicNum());
        ((TextView) convertView.findViewById(R.id.tv_scan)).setText(item.getScanNum());
        ((TextView) convertView.findViewById(R.id.tv_consult)).setText(item.getConsultPriceNum());
        return convertView;
    }

    private void setList(List<Data> list) {
        this.list = list != null ? list : new ArrayList<Data>();
    }

    public void updateData(List<Data> list) {
        setList(list);
        notifyDataSetChanged();
    }
}
