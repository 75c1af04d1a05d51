/*
 * Fills one price-inquiry row per Attention with the avatar, user name, city, car name, guide
 * price in 万, time string and an optional quote line. The subclass for answered inquiries sets
 * showQuote, so one layout and one bind method serve both lists.
 */
package com.lanmerio.adviser.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.entitiy.Attention;

import java.util.List;

/**
 * 询价列表（待报价）：头像、昵称、城市、车型、指导价、时间；已报价的子类另显示报价。
 */
public class WaitForShowPriceListViewAdapter extends ListItemAdapter<Attention> {
    /**
     * False here. Only HasShownPriceListViewAdapter sets it, in its constructor.
     */
    protected boolean showQuote;

    public WaitForShowPriceListViewAdapter(Context context, List<Attention> list) {
        super(context, list, R.layout.item_ask_price);
    }

    @Override
    protected void bind(View view, Attention attention, int position) {
        String avatar = attention.getAvatar();
        ImageView iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        // An empty avatar gets the default icon set directly, so a recycled row does not keep the
        // previous user's picture.
        if (StringUtils.isNotEmpty(avatar)) {
            Glide.with(context).load(Utils.imageUrl(avatar)).into(iv_avatar);
        } else {
            iv_avatar.setImageResource(R.mipmap.default_other_icon);
        }
        ((TextView) view.findViewById(R.id.tv_nickname)).setText(attention.getUser_name());
        ((TextView) view.findViewById(R.id.tv_location)).setText(attention.getCity_str());
        ((TextView) view.findViewById(R.id.tv_car_type)).setText(attention.getCar_name());
        ((TextView) view.findViewById(R.id.tv_market_price)).setText("指导价：" + attention.getPrice() + "万");
        ((TextView) view.findViewById(R.id.tv_time)).setText(attention.getCtime_str());
        TextView tv_quote_price = (TextView) view.findViewById(R.id.tv_quote_price);
        // The text is set even when the line is hidden. GONE keeps the line from taking space in
        // pending rows. A saler price of 12.5 shows 报价：12.5万.
        tv_quote_price.setVisibility(showQuote ? View.VISIBLE : View.GONE);
        tv_quote_price.setText("报价：" + attention.getSaler_price() + "万");
    }
}
