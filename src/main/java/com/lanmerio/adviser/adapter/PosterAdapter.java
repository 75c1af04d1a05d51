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
import com.lanmerio.adviser.entitiy.Car;

import java.util.ArrayList;
import java.util.List;

/**
 * 海报列表：缩略图、标题、车系、价格区间、时间。
 */
public class PosterAdapter extends BaseAdapter {
    private Context context;
    private List<Car> list;

    public PosterAdapter(Context context, List<Car> list) {
        this.context = context;
        this.list = list;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_poster, null);
        }
        Car car = list.get(position);
        ImageView iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
        if (StringUtils.isNotEmpty(car.getThumb())) {
            String url = car.getThumb();
            Glide.with(context).load(url.startsWith("http") ? url : RequestConstant.BASE_IMAGE_URL + url).into(iv_thumb);
        } else {
            Glide.with(context).load(R.mipmap.default_other_icon).into(iv_thumb);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(car.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_series_name)).setText(car.getSeries_name());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(
                StringUtils.isEmpty(car.getLow_price()) ? "" : car.getLow_price() + "-" + car.getHigh_price() + "万");
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(car.getCtime_str());
        return convertView;
    }

    public void updateData(List<Car> list) {
        this.list = list != null ? list : new ArrayList<Car>();
        notifyDataSetChanged();
    }
}
