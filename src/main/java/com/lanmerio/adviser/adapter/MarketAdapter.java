/*
 * Binds a list of Car records to view_item_market rows. A reused or newly inflated row gets its
 * ViewHolder from the tag, then shows the thumbnail, title, creation time, hit count and comment
 * count of the Car at that position. updateData replaces the list and redraws.
 */
package com.lanmerio.adviser.adapter;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.entitiy.Car;

import java.util.ArrayList;
import java.util.List;

public class MarketAdapter extends BaseAdapter {
    /**
     * getCount and getView use this list directly, so the list passed to the constructor must be
     * non-null.
     */
    private List<Car> list;
    private Context context;

    public MarketAdapter(Context context, List<Car> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Car getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String url;

        // A recycled row keeps its ViewHolder in the tag, so the views are looked up only once per
        // inflated row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_item_market, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Car car = list.get(position);

        if (StringUtils.isNotEmpty(car.getThumb())) {
            url = car.getThumb();

            // For example, a thumb of "img/b.jpg" loads BASE_IMAGE_URL followed by "img/b.jpg"; a
            // thumb starting with "http" is loaded unchanged.
            if (!url.startsWith("http")) {
                url = RequestConstant.BASE_IMAGE_URL + url;
                Glide.with(context).load(url).into(holder.iv_car_logo);
            } else if (url.startsWith("http")) {
                Glide.with(context).load(url).into(holder.iv_car_logo);
            }
        } else {
            // Without a thumbnail, the default icon is loaded and overwrites whatever a recycled
            // row was showing.
            Glide.with(context).load(R.mipmap.default_other_icon).into(holder.iv_car_logo);
        }

        holder.tv_introduction.setText(car.getTitle());
        holder.tv_date.setText(car.getCtime_str());
        // Appending "" turns the hit count into text for setText.
        holder.tv_scan_num.setText(car.getHits() + "");
        holder.tv_people_or_message_num.setText(car.getCommentNum());

        return convertView;
    }

    /**
     * set data
     * @param list
     */
    private void setList(List<Car> list) {
        // Null is replaced by an empty list, so later getCount calls return 0.
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
    }

    /**
     * 更新数据
     * */
    public void updateData(List<Car> list) {
        setList(list);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public ImageView iv_car_logo;
        public ImageView iv_state;
        public TextView tv_date;
        public TextView tv_introduction;
        public TextView tv_people_or_message_num;
        public TextView tv_scan_num;

        /**
         * Looks up each child view once, so recycled rows skip findViewById.
         */
        public ViewHolder(View v) {
            iv_car_logo = (ImageView) v.findViewById(R.id.iv_car_logo);
            iv_state = (ImageView) v.findViewById(R.id.iv_state);
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_scan_num = (TextView) v.findViewById(R.id.tv_scan_num);
            tv_people_or_message_num = (TextView) v.findViewById(R.id.tv_people_or_message_num);
            tv_introduction = (TextView) v.findViewById(R.id.tv_introduction);
        }
    }
}
