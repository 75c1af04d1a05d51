/*
 * Fills one row of a multi-select car-type list from a Car: its name, its price with a 万 suffix,
 * and a check box that mirrors the car's checked flag. The row layout item_car_type is handed to
 * the shared list base class, and this class overrides its bind hook.
 */
package com.lanmerio.adviser.pubArticle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.adapter.ListItemAdapter;
import com.lanmerio.adviser.entitiy.Car;

import java.util.List;

/**
 * 多选车型列表：车型名、指导价和勾选框（勾选由列表项点击切换）
 */
public class CarTypeAdapter extends ListItemAdapter<Car> {

    public CarTypeAdapter(Context context, List<Car> datas) {
        super(context, datas, R.layout.item_car_type);
    }

    @Override
    protected void bind(View view, Car car, int position) {
        ((TextView) view.findViewById(R.id.tv_car_name)).setText(car.getCar_name());
        ((TextView) view.findViewById(R.id.tv_car_price)).setText(car.getPrice() + "万");
        ((CheckBox) view.findViewById(R.id.cb_car)).setChecked(car.isChecked());
    }
}
