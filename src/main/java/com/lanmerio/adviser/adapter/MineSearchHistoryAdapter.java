package com.lanmerio.adviser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmerio.adviser.R;

public class MineSearchHistoryAdapter extends BaseAdapter {

    private Context context;
    private String[] list;

    public MineSearchHistoryAdapter(Context context, String[] list) {
        this.context = context;
        setList(list);
    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public String getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_history, null);
        }
        String item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item);
        return convertView;
    }

    private void setList(String[] list) {
        this.list = list != null ? list : new String[0];
    }

    public void updateData(String[] list) {
        setList(list);
        notifyDataSetChanged();
    }
}
