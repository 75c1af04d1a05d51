/*
 * Fills one poster row per Car with a thumbnail, title, series name, price range and time string.
 * The price reads low-high plus 万, so 10 and 15 give 10-15万. It is blank whenever the low price is
 * empty, whatever the high price is.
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
import com.lanmerio.adviser.entitiy.Car;

import java.util.List;

/**
 * 海报列表：缩略图、标题、车系、价格区间、时间。
 */
public class PosterAdapter extends ListItemAdapter<Car> {

    public PosterAdapter(Context context, List<Car> list) {
        super(context, list, R.layout.item_poster);
    }

    @Override
    protected void bind(View view, Car car, int position) {
        ImageView iv_thumb = (ImageView) view.findViewById(R.id.iv_thumb);
        // Without a thumb the default icon is also loaded through Glide, which replaces any image
        // a recycled row still shows.
        if (StringUtils.isNotEmpty(car.getThumb())) {
            Glide.with(context).load(Utils.imageUrl(car.getThumb())).into(iv_thumb);
        } else {
            Glide.with(context).load(R.mipmap.default_other_icon).into(iv_thumb);
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(car.getTitle());
        ((TextView) view.findViewById(R.id.tv_series_name)).setText(car.getSeries_name());
        ((TextView) view.findViewById(R.id.tv_price)).setText(
                StringUtils.isEmpty(car.getLow_price()) ? "" : car.getLow_price() + "-" + car.getHigh_price() + "万");
        ((TextView) view.findViewById(R.id.tv_date)).setText(car.getCtime_str());
    }
}
