package com.lanmerio.adviser.adapter;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.entitiy.Attention;

import java.util.ArrayList;
import java.util.List;

/**
 * 询价列表（待报价）：头像、昵称、城市、车型、指导价、时间；已报价的子类另显示报价。
 */
public class WaitForShowPriceListViewAdapter extends BaseAdapter {
    private Context context;
    private List<Attention> list;
    protected boolean showQuote;

    public WaitForShowPriceListViewAdapter(Context context, List<Attention> list) {
        this.context = context;
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_ask_price, null);
        }
        Attention attention = list.get(position);
        String avatar = attention.getAvatar();
        ImageView iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
        if (StringUtils.isNotEmpty(avatar)) {
            Glide.with(context).load(avatar.startsWith("http") ? avatar : RequestConstant.BASE_IMAGE_URL + avatar).into(iv_avatar);
        } else {
            iv_avatar.setImageResource(R.mipmap.default_other_icon);
        }
        ((TextView) convertView.findViewById(R.id.tv_nickname)).setText(attention.getUser_name());
        ((TextView) convertView.findViewById(R.id.tv_location)).setText(attention.getCity_str());
        ((TextView) convertView.findViewById(R.id.tv_car_type)).setText(attention.getCar_name());
        ((TextView) convertView.findViewById(R.id.tv_market_price)).setText("指导价：" + attention.getPrice() + "万");
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(attention.getCtime_str());
        TextView tv_quote_price = (TextView) convertView.findViewById(R.id.tv_quote_price);
        tv_quote_price.setVisibility(showQuote ? View.VISIBLE : View.GONE);
        tv_quote_price.setText("报价：" + attention.getSaler_price() + "万");
        return convertView;
    }

    public void updateData(List<Attention> list) {
        this.list = list != null ? list : new ArrayList<Attention>();
        notifyDataSetChanged();
    }
}
