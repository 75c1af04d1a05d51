/*
 * Shows Car names in rows inflated from item_select_sort and marks at most one row as selected.
 * currentPosition holds the index of the marked row, and getView compares every position against
 * it. setCurrentPosition moves the mark and updateData replaces the list. Both trigger a redraw.
 * updateData leaves currentPosition unchanged, so the mark stays on the same index in the new
 * list.
 */
package com.lanmerio.adviser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.entitiy.Car;

import java.util.ArrayList;
import java.util.List;

/**
 * sortAdapter
 * */
public class SortAdapter extends BaseAdapter{

    private List<Car>  sorts;
    private Context context;
    /**
     * -1 never equals a row position, so no row is marked until setCurrentPosition is called.
     */
    private int currentPosition = -1;// 选中

    public SortAdapter(Context context,List<Car> sorts){
        this.sorts = sorts;
        this.context = context;
    }

    @Override
    public int getCount() {
        return sorts.size();
    }

    @Override
    public Car getItem(int position) {
        return sorts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_select_sort, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_sort_name.setText(sorts.get(position).getCar_name());
        // Both branches set visibility, so a recycled row loses an old mark. INVISIBLE keeps the
        // icon's space, so the text does not shift when the mark moves.
        if(currentPosition == position){
            holder.iv_selected.setVisibility(View.VISIBLE);
        }else{
            holder.iv_selected.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Looks views up by hand with findViewById instead of a ButterKnife binder. It is stored in
     * the row's tag so the lookup happens once per inflated row.
     */
    private class ViewHolder{
        public TextView tv_sort_name;
        public ImageView iv_selected;

        public ViewHolder(View v){
            tv_sort_name = (TextView) v.findViewById(R.id.tv_sort_name);
            iv_selected = (ImageView) v.findViewById(R.id.iv_selected);
        }
    }

    /**
     * 设置列表数据
     * @param list
     */
    private void setList(List<Car> list){
        // A null list becomes an empty list, so getCount returns 0.
        if (list != null) {
            this.sorts = list;
        } else {
            this.sorts = new ArrayList<Car>();
        }

    }

    /**
     * 更新数据
     * @param list
     */
    public void updateData(List<Car> list) {
        setList(list);
        this.notifyDataSetChanged();
    }

    /**
     * There is no range check. A position outside 0 to getCount()-1 simply leaves every row
     * unmarked.
     */
    public void  setCurrentPosition(int position){
        currentPosition = position;
        this.notifyDataSetChanged();
    }
}
