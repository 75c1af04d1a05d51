package com.lanmerio.adviser.pubArticle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.entitiy.Car;

import java.util.List;

/**
 * 多选车型列表：车型名、指导价和勾选框（勾选由列表项点击切换）
 */
public class CarTypeAdapter extends BaseAdapter {
    private Context myContext;
    private List<Car> datas;

    public CarTypeAdapter(Context context, List<Car> datas) {
        myContext = context;
        this.datas = datas;
    }

    public void updateData(List<Car> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(myContext, R.layout.item_car_type, null);
        }
        Car car = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_car_name)).setText(car.getCar_name());
        ((TextView) convertView.findViewById(R.id.tv_car_price)).setText(car.getPrice() + "万");
        ((CheckBox) convertView.findViewById(R.id.cb_car)).setChecked(car.isChecked());
        return convertView;
    }
}
