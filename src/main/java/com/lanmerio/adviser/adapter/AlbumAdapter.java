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
import com.lanmerio.adviser.entitiy.Car;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 相册列表：封面、车型、图片数、浏览数、时间、是否已收录。
 */
public class AlbumAdapter extends BaseAdapter {
    private Context context;
    private List<Car> list;

    public AlbumAdapter(Context context, List<Car> list) {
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
            convertView = View.inflate(context, R.layout.item_album, null);
        }
        Car car = list.get(position);
        String url = car.getThumb() == null ? "" : car.getThumb();
        Glide.with(context).load(url.startsWith("http") ? url : RequestConstant.BASE_IMAGE_URL + url)
                .into((ImageView) convertView.findViewById(R.id.iv_thumb));
        ((TextView) convertView.findViewById(R.id.tv_car_name)).setText(car.getCar_name());
        ((TextView) convertView.findViewById(R.id.tv_picture_count)).setText("共" + car.getPictureCount() + "张");
        ((TextView) convertView.findViewById(R.id.tv_scan_num)).setText(car.getHits() + "");
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(
                new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(car.getCtime() * 1000L)));
        convertView.findViewById(R.id.tv_include).setVisibility(car.getIs_include() == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public void updateData(List<Car> list) {
        this.list = list != null ? list : new ArrayList<Car>();
        notifyDataSetChanged();
    }
}
