package com.lanmerio.adviser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.entitiy.Comment;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    private List<Comment> list;

    public CommentAdapter(Context context, List<Comment> list) {
        this.context = context;
        setList(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Comment getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_comment, null);
        }
        Comment item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getReal_name());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getCtime_str());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.tv_article)).setText(item.getTitle());
        return convertView;
    }

    private void setList(List<Comment> list) {
        this.list = list != null ? list : new ArrayList<Comment>();
    }

    public void updateData(List<Comment> list) {
        setList(list);
        notifyDataSetChanged();
    }
}
