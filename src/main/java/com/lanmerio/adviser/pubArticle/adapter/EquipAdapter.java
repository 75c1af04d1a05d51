/*
 * Backs a ListView of equipment entries. Each row shows a checkbox set from the entry's checked
 * flag, its title, car name, price and total, and a collapsible container. The container is
 * refilled on every bind with one inflated name and price line per EquipItem. A header switch
 * toggles the container between shown and hidden and swaps the arrow icon. The holder is cached in
 * the row view's tag, so recycled views skip the lookups.
 */
package com.lanmerio.adviser.pubArticle.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.pubArticle.bean.Equip;
import com.lanmerio.adviser.pubArticle.bean.EquipItem;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class EquipAdapter extends BaseAdapter{

    public static final String TAG = "EquipAdapter";
    private List<Equip> datas;
    private Context myContext;

    public interface IClickListener {
        void onItemClick();
    }
    private IClickListener mCallbak;

    public EquipAdapter(Context context, List<Equip> dataSet, IClickListener callback) {
        myContext = context;
        datas = dataSet;
        mCallbak = callback;
    }

    public List<Equip> getDatas() {
        return datas;
    }

    public void setDatas(List<Equip> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        Log.e(TAG, "adapter: " + this.datas.hashCode());
    }

    @Override
    public int getCount() {
        // Requires datas to be non-null; the count is the list size.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout params from XML are not applied.
            convertView = LayoutInflater.from(myContext).inflate(R.layout.item_article_equip, null);
            AutoUtils.autoSize(convertView);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Equip bean = datas.get(position);
        // Zero means unchecked; any other value, such as 1 or 2, checks the box.
        if (bean.getChecked() == 0) {
            holder.cb_equip.setChecked(false);
        } else {
            holder.cb_equip.setChecked(true);
        }

        final ViewHolder finalHolder = holder;
        // Set again on each bind so the closure points at this row's holder. Only VISIBLE and GONE
        // are toggled; INVISIBLE leaves the row unchanged. The expanded state lives on the view,
        // not in the Equip.
        holder.ll_additem_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int isVisible = finalHolder.container_additem.getVisibility();
                Log.e(TAG, "onClick: " + isVisible);
                if (isVisible == View.VISIBLE) {
                    finalHolder.container_additem.setVisibility(View.GONE);
                    finalHolder.iv_updown.setImageResource(R.mipmap.equal);
                } else if (isVisible == View.GONE) {
                    finalHolder.container_additem.setVisibility(View.VISIBLE);
                    finalHolder.iv_updown.setImageResource(R.mipmap.up);
                }
            }
        });
        holder.tv_additem_title.setText(bean.getTitle());
        holder.tv_car_name.setText(bean.getName());
        holder.et_sumprice.setText(StringUtils.toString(bean.getPrice()));
        holder.et_additem_sumprice.setText(StringUtils.toString(bean.getTotal()));
        LinearLayout ll = null;
        // A null result is allowed and leaves the container empty.
        List<EquipItem> equipItems = bean.getEquips();
        // a recycled row still holds the previous item's rows
        holder.container_additem.removeAllViews();
        if (equipItems != null && equipItems.size() > 0) {
            for(int i = 0; i < equipItems.size(); i++) {
                // Each item gets a fresh line; the holder fields below end up pointing at the last
                // line added.
                ll = (LinearLayout) View.inflate(myContext, R.layout.widget_additem, null);
                holder.container_additem.addView(ll);
                holder.tv_additem_name = (TextView) ll.findViewById(R.id.tv_additem_name);
                holder.tv_additem_price = (TextView) ll.findViewById(R.id.tv_additem_price);
                holder.tv_additem_name.setText(equipItems.get(i).getName());
                holder.tv_additem_price.setText(StringUtils.toString(equipItems.get(i).getPrice()));
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tv_additem_title, tv_car_name, tv_additem_name, tv_additem_price;
        EditText et_sumprice, et_additem_sumprice;
        LinearLayout container_additem;
        LinearLayout ll_additem_switch;
        CheckBox cb_equip;
        ImageView iv_updown;

        public ViewHolder(View v) {
            tv_additem_title = (TextView) v.findViewById(R.id.tv_additem_title);
            tv_car_name = (TextView) v.findViewById(R.id.tv_car_name);
            et_sumprice = (EditText) v.findViewById(R.id.et_sumprice);
            et_additem_sumprice = (EditText) v.findViewById(R.id.et_additem_sumprice);

            container_additem = (LinearLayout) v.findViewById(R.id.container_additem);
            ll_additem_switch = (LinearLayout) v.findViewById(R.id.ll_additem_switch);
            cb_equip = (CheckBox) v.findViewById(R.id.cb_equip);
            iv_updown = (ImageView) v.findViewById(R.id.iv_updown);
        }
    }
}
