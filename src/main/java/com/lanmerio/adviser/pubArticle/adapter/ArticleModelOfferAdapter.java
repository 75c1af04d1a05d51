/*
 * Lists car offers, one row each, showing name, stock condition, limit, gift and price, with the
 * price divided by ten thousand. Each row has six tappable areas: the delete icon and five setting
 * blocks. One click handler in the holder routes them all. A tap first reports onItemClick and
 * then the matching specific callback, both with the row's current adapter position, so the
 * listener gets two calls per tap. Changes to the list itself happen outside, through setDatas.
 */
package com.lanmerio.adviser.pubArticle.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.pubArticle.bean.CarOffer;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ArticleModelOfferAdapter extends RecyclerView.Adapter<ArticleModelOfferAdapter.RecyclerHolder> {
    public static final String TAG = "ModelOfferAdapter";
    public interface IClickListener {
        void onItemClick(int position);
        void onItemDelete(int position);
        void discountRate(int position);
        void giveGift(int position);
        void couponLimit(int position);
        void carCondition(int position);
        void totalPrice(int position);
    }

    private IClickListener mCallBack;
    private List<CarOffer> mdatas;

    private LayoutInflater mInflater;
    private Context mContext;

    public ArticleModelOfferAdapter(Context context, IClickListener clickListener) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mCallBack = clickListener;
    }

    public List<CarOffer> getMdatas() {
        return mdatas;
    }

    /**
     * The full refresh after notifyItemChanged rebinds every row, poi included.
     */
    public void setDatas(List<CarOffer> datas, int poi) {
        mdatas = datas;
        notifyItemChanged(poi);
        notifyDataSetChanged();
    }

    public void setDatas(List<CarOffer> datas) {
        mdatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_model_offer, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, final int position) {
        // Shared field overwritten on each bind; holds only the last offer drawn.
        bean = mdatas.get(position);
        if (null != bean) {
            holder.tv_car_name.setText(StringUtils.toString(bean.getName()));
            holder.tv_condition.setText(StringUtils.toString(bean.getStock_condition()));
            holder.tv_discount_limit.setText(StringUtils.toString(bean.getLimit()));
            // Only a non-null coupon list changes this text; otherwise the view keeps whatever
            // text it already had.
            if (null != bean.getCoupons()) {
                holder.tv_discount_rate.setText("已完成");
            }
            holder.tv_give_package.setText(StringUtils.toString(bean.getGift()));

            // Both price views show the total in units of ten thousand; for example 156000 becomes
            // 15.6, and only the total view gets the 万 suffix.
            double totalPrice = bean.getTotalPrice();
            holder.tv_refrence_price.setText(StringUtils.toString(totalPrice/10000));
            holder.tv_total_price.setText(StringUtils.toString(totalPrice/10000) + "万");
        }
    }

    @Override
    public int getItemCount() {
        return (null != mdatas && mdatas.size() > 0) ? mdatas.size() : 0;
    }

    CarOffer bean;
    /**
     * One listener instance serves all six clickable views and tells them apart by view id.
     */
    class RecyclerHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tv_car_name;
        TextView tv_refrence_price;

        TextView tv_official_price;

        TextView tv_discount_rate;
        TextView tv_give_package;
        TextView tv_discount_limit;
        TextView tv_condition;
        TextView tv_total_price;

        ImageView iv_delete;

        RelativeLayout rl_discount, rl_give_package, rl_discount_limit, rl_condition, rl_total_price;

        public RecyclerHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_car_name = (TextView) itemView.findViewById(R.id.tv_car_name);
            tv_refrence_price = (TextView) itemView.findViewById(R.id.tv_refrence_price);
            tv_official_price = (TextView) itemView.findViewById(R.id.tv_official_price);
            // Paint.setFlags replaces the whole flag set with strike-through rather than adding to
            // the existing flags.
            tv_official_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);     //设置中划线

            tv_discount_rate = (TextView) itemView.findViewById(R.id.tv_discount_rate);
            tv_give_package = (TextView) itemView.findViewById(R.id.tv_give_package);
            tv_discount_limit = (TextView) itemView.findViewById(R.id.tv_discount_limit);
            tv_condition = (TextView) itemView.findViewById(R.id.tv_condition);
            tv_total_price = (TextView) itemView.findViewById(R.id.tv_total_price);

            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);

            rl_discount = (RelativeLayout) itemView.findViewById(R.id.rl_discount);
            rl_give_package = (RelativeLayout) itemView.findViewById(R.id.rl_give_package);
            rl_discount_limit = (RelativeLayout) itemView.findViewById(R.id.rl_discount_limit);
            rl_condition = (RelativeLayout) itemView.findViewById(R.id.rl_condition);
            rl_total_price = (RelativeLayout) itemView.findViewById(R.id.rl_total_price);

            iv_delete.setOnClickListener(this);
            rl_discount.setOnClickListener(this);
            rl_give_package.setOnClickListener(this);
            rl_discount_limit.setOnClickListener(this);
            rl_condition.setOnClickListener(this);
            rl_total_price.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Runs for every tap before the specific callback. getAdapterPosition can return
            // RecyclerView.NO_POSITION (-1) while the row is being removed, and that value is
            // passed on unchanged.
            mCallBack.onItemClick(getAdapterPosition());
            switch (v.getId()) {
                // The adapter only reports the delete; removing the offer and calling setDatas is
                // left to the listener.
                case R.id.iv_delete:
                    Log.e(TAG, "onClick: " + iv_delete);
                    mCallBack.onItemDelete(getAdapterPosition());
                    break;
                case R.id.rl_discount:
                    Log.e(TAG, "onClick: " + tv_discount_rate);
                    mCallBack.discountRate(getAdapterPosition());
                    break;
                case R.id.rl_give_package:
                    Log.e(TAG, "onClick: " + tv_give_package);
                    mCallBack.giveGift(getAdapterPosition());
                    break;
                case R.id.rl_discount_limit:
                    Log.e(TAG, "onClick: " + tv_discount_limit);
                    mCallBack.couponLimit(getAdapterPosition());
                    break;
                case R.id.rl_condition:
                    Log.e(TAG, "onClick: " + tv_condition);
                    mCallBack.carCondition(getAdapterPosition());
                    break;
                case R.id.rl_total_price:
                    Log.e(TAG, "onClick: " + tv_total_price);
                    mCallBack.totalPrice(getAdapterPosition());
                    break;
            }
        }
    }
}
