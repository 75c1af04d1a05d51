/*
 * Supplies list rows for Attention records, inflating item_sale_clue and reusing recycled rows
 * through a ButterKnife-bound ViewHolder kept in the row's tag. For each position, getView writes
 * user name, city, time text, car name and a phone string formatted by Utils.getSpefificPhone,
 * then picks one of two call-state icons. updateData swaps in a new list reference and asks the
 * attached list widget to redraw.
 */
package com.lanmerio.adviser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.entitiy.Attention;

import java.util.ArrayList;
import java.util.List;

public class SaleClueAdapter extends BaseAdapter{

    private Context context;
    /**
     * Held by reference, not copied. getCount, getItem and getView all read this same list, so a
     * caller that changes it must then call updateData or notifyDataSetChanged.
     */
    private List<Attention> list;

    /**
     * attentions must be non-null, because getCount calls size() on it directly. Only updateData
     * turns null into an empty list.
     */
    public SaleClueAdapter(Context context, List<Attention> attentions){
        this.context = context;
        this.list = attentions;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Attention getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after updateData the same id can name a different
        // record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so only new rows pay for inflation
        // and the view lookups.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_sale_clue, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final Attention  attention = list.get(position);
        holder.tvNickname.setText(attention.getUser_name());
        holder.tvLocation.setText(attention.getCity_str());
        holder.tvTime.setText(attention.getCtime_str());
        holder.tvCarType.setText(attention.getCar_name());
        holder.tvTel.setText(Utils.getSpefificPhone(attention.getUser_phone()));
        // Only 0 counts as not called. Any other value, for example 1 or 2, shows the has-dial
        // icon. Both branches set an image, so a recycled row never keeps the previous row's icon.
        if(attention.getIs_called() == 0) {
            holder.iv_call_state.setImageResource(R.mipmap.icon_no_dial);
        }else{
            holder.iv_call_state.setImageResource(R.mipmap.icon_has_dial);
        }
        return convertView;
    }

    /**
     * Its fields are filled by the generated SaleClueAdapter$ViewHolder$$ViewBinder when
     * ButterKnife.bind runs in the constructor.
     */
    static class ViewHolder{
        @Bind(R.id.tv_nickname)TextView tvNickname;
        @Bind(R.id.tv_location)TextView tvLocation;
        @Bind(R.id.tv_car_type)TextView tvCarType;
        @Bind(R.id.tv_tel)TextView tvTel;
        @Bind(R.id.tv_time)TextView tvTime;
        @Bind(R.id.iv_call_state)ImageView iv_call_state;

        ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 设置列表数据
     * @param list
     */
    private void setList(List<Attention> list){
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<Attention>();
        }

    }

    /**
     * 更新数据
     * @param list 销售线索列表
     */
    public void updateData(List<Attention> list) {
       // The list must be replaced before notifyDataSetChanged, because the redraw reads the field
       // at once.
       setList(list);
        this.notifyDataSetChanged();
    }
}
