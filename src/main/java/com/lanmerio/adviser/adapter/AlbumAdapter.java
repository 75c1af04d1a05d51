/*
 * Fills one album row per Car with the cover, car name, picture count, view count, creation date
 * and an included badge. The date line treats ctime as seconds and multiplies it by 1000L, so the
 * product is computed as a long, before formatting it as yyyy-MM-dd.
 */
package com.lanmerio.adviser.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.entitiy.Car;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 相册列表：封面、车型、图片数、浏览数、时间、是否已收录。
 */
public class AlbumAdapter extends ListItemAdapter<Car> {

    public AlbumAdapter(Context context, List<Car> list) {
        super(context, list, R.layout.item_album);
    }

    @Override
    protected void bind(View view, Car car, int position) {
        // A null thumb becomes an empty string before the URL is built, so imageUrl never receives
        // null.
        Glide.with(context).load(Utils.imageUrl(car.getThumb() == null ? "" : car.getThumb()))
                .into((ImageView) view.findViewById(R.id.iv_thumb));
        ((TextView) view.findViewById(R.id.tv_car_name)).setText(car.getCar_name());
        ((TextView) view.findViewById(R.id.tv_picture_count)).setText("共" + car.getPictureCount() + "张");
        ((TextView) view.findViewById(R.id.tv_scan_num)).setText(car.getHits() + "");
        ((TextView) view.findViewById(R.id.tv_date)).setText(
                new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(car.getCtime() * 1000L)));
        // Only is_include equal to 1 shows the badge. Any other value hides it with GONE so it
        // takes no space, which also clears a badge left on a recycled row.
        view.findViewById(R.id.tv_include).setVisibility(car.getIs_include() == 1 ? View.VISIBLE : View.GONE);
    }
}
