/*
 * Backs a ListView of cars, each row showing the car name in an edit field and its price. Tapping
 * a row reports its position through the shared IClickListener given at construction. Views in a
 * recycled row are looked up again on each call through the ViewHolder helper.
 */
package com.lanmerio.adviser.pubArticle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.common.utils.ViewHolder;
import com.lanmerio.adviser.entitiy.Car;
import com.lanmerio.adviser.pubArticle.callback.IClickListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class EquipChooseCarAdapter extends BaseAdapter {

    public static final String TAG = "EquipChooseCarAdapter";
    private List<Car> datas;
    private Context myContext;
    private IClickListener mCallbak;


    public EquipChooseCarAdapter(Context context, List<Car> dataSet, IClickListener callback) {
        myContext = context;
        datas = dataSet;
        mCallbak = callback;
    }

    public List<Car> getDatas() {
        return datas;
    }

    public void setDatas(List<Car> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Requires datas to be non-null.
        return datas.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        Car car = datas.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(myContext).inflate(R.layout.item_equip_carname, parent, false);
            AutoUtils.autoSize(convertView);
        }

        // Replaced on each call so the captured position matches the row the view now shows after
        // recycling.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbak.onItemClicked(position);
            }
        });

        et_carname = (EditText) ViewHolder.get(convertView, R.id.et_carname);
        tv_car_price = (TextView) ViewHolder.get(convertView, R.id.tv_car_price);

        et_carname.setText(car.getCar_name());
        // Concatenating with an empty string turns the price into text, whatever its type.
        tv_car_price.setText("" + car.getPrice());

        return convertView;
    }

    /**
     * Overwritten on every getView, so these hold the views of the row bound last, not of any
     * particular row.
     */
    EditText et_carname;
    TextView tv_car_price;
}
