/*
 * Reuses the single-choice text list for Car rows by overriding only text(), so the selected row's
 * red colour comes from ChooseTitleAdapter.
 */
package com.lanmerio.adviser.pubArticle.adapter;

import android.content.Context;

import com.lanmerio.adviser.entitiy.Car;

import java.util.List;

/**
 * 单选车型列表（车型名和指导价），选中行标红
 */
public class ChooseSingleCarTypeAdapter extends ChooseTitleAdapter<Car> {

    public ChooseSingleCarTypeAdapter(Context context, List<Car> datas) {
        super(context, datas);
    }

    @Override
    protected String text(Car car) {
        // A car named X priced 20 shows as "X  20万", with two spaces between name and price.
        return car.getCar_name() + "  " + car.getPrice() + "万";
    }
}
