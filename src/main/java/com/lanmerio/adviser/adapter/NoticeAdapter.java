package com.lanmerio.adviser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.entitiy.Notice;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    private Context context;
    private List<Notice> list;

    public NoticeAdapter(Context context, List<Notice> list) {
        this.context = context;
        setList(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Notice getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_notice, null);
        }
        Notice item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getCtime_str());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getContent());
        return convertView;
    }

    private void setList(List<Notice> list) {
        this.list = list != null ? list : new ArrayList<Notice>();
    }

    public void updateData(List<Notice> list) {
        setList(list);
        notifyDataSetChanged();
    }
}
