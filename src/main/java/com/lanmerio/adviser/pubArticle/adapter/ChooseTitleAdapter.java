package com.lanmerio.adviser.pubArticle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmerio.adviser.R;

import java.util.List;

/**
 * 单选文字列表（标题建议、提车周期、保险公司），选中行标红
 */
public class ChooseTitleAdapter extends BaseAdapter {
    private Context myContext;
    private List<String> datas;
    private int currentSelectedPosition = -1;

    public ChooseTitleAdapter(Context context, List<String> datas) {
        myContext = context;
        this.datas = datas;
    }

    public void setCurrentSelectedPosition(int position) {
        currentSelectedPosition = position;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(myContext, R.layout.item_choose_title, null);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(datas.get(position));
        tv_name.setTextColor(myContext.getResources().getColor(position == currentSelectedPosition
                ? R.color.color_light_red : R.color.color_light_black));
        return convertView;
    }
}
