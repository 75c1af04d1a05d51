/*
 * Binds a list of Car records to view_item_activity rows. getView reuses a recycled row through
 * the ViewHolder kept in its tag, then fills in the thumbnail, the state icon and the text fields
 * from the Car at that position. updateData swaps in a new list and asks the list widget to
 * redraw.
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
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.entitiy.Car;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdapter extends BaseAdapter {
    /**
     * getCount and getView read this list directly, so it must not be null; the constructor keeps
     * the caller's list as given.
     */
    private List<Car> list;
    private Context context;

    public ActivityAdapter(Context context, List<Car> list) {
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
        // Row ids are simply positions.
        return position;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String url;

        // Inflating only when no row is recycled keeps the findViewById lookups to one set per
        // row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_item_activity, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Car car = list.get(position);

        if (StringUtils.isNotEmpty(car.getThumb())) {
            url = car.getThumb();

            // A relative path such as "upload/a.png" becomes BASE_IMAGE_URL plus that path;
            // anything starting with "http", including "https", is loaded as it is.
            if (!url.startsWith("http")) {
                url = RequestConstant.BASE_IMAGE_URL + url;
            }

            Glide.with(context).load(url).into(holder.iv_car_logo);
        } else {
            // An empty thumbnail loads the launcher icon, which also replaces any image left over
            // in a recycled row.
            Glide.with(context).load(R.mipmap.ic_launcher).into(holder.iv_car_logo);
        }

        // State codes are compared as strings: "0", "1" and "2" select the not-started,
        // in-progress and ended icons.
        if ("0".equals(car.getState())) {
            holder.iv_state.setImageResource(R.mipmap.icon_never_start);
        } else if ("1".equals(car.getState())) {
            holder.iv_state.setImageResource(R.mipmap.icon_going);
        } else if ("2".equals(car.getState())) {
            holder.iv_state.setImageResource(R.mipmap.icon_has_end);
        }

        holder.tv_introduction.setText(car.getTitle());
        holder.tv_deadline.setText(Utils.getDeadlineStr(car.getStart_time(), car.getEnd_time()));
        holder.tv_author.setText("@" + car.getAuthor());
        holder.tv_date.setText(car.getCtime_str());
        // Joining with "" hands setText the count as text.
        holder.tv_scan_num.setText(car.getHits() + "");

        return convertView;
    }

    /**
     * set data
     * @param list
     */
    private void setList(List<Car> list) {
        // A null list becomes an empty one, so getCount keeps working after updateData(null).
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
        public TextView tv_author;
        public TextView tv_deadline;
        public TextView tv_scan_num;

        public ViewHolder(View v) {
            iv_car_logo = (ImageView) v.findViewById(R.id.iv_car_logo);
            iv_state = (ImageView) v.findViewById(R.id.iv_state);
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_scan_num = (TextView) v.findViewById(R.id.tv_scan_num);
            tv_introduction = (TextView) v.findViewById(R.id.tv_introduction);
            tv_deadline = (TextView) v.findViewById(R.id.tv_deadline);
            tv_author = (TextView) v.findViewById(R.id.tv_author);
        }
    }
}
