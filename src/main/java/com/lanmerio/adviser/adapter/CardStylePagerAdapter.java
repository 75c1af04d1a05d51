/*
 * Backs a ViewPager of model cards. Each page shows a Car thumbnail, plus a check mark on the page
 * whose index was last passed to setOnPageSeleted. Tapping a card's image reports its position to
 * the registered OnItemClickListener. Because getItemPosition returns POSITION_NONE, each
 * notifyDataSetChanged makes the pager rebuild its pages, and that is how a new selection's check
 * mark appears.
 */
package com.lanmerio.adviser.adapter;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.entitiy.Car;

import java.util.List;

public class CardStylePagerAdapter extends PagerAdapter {
    private Context context;
    private List<Car> models;
    /**
     * -1 matches no page, so no check mark shows until a selection is set.
     */
    int currentPosition = -1;

    private OnItemClickListener listener;

    public CardStylePagerAdapter(Context context, List<Car> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(context, R.layout.item_card_model, null);
        ImageView iv_model = (ImageView) view.findViewById(R.id.iv_model);
        ImageView iv_choose = (ImageView) view.findViewById(R.id.iv_choose);

        // The thumbnail path is always joined to BASE_IMAGE_URL.
        Glide.with(context).load(RequestConstant.BASE_IMAGE_URL + models.get(position).getThumb()).into(iv_model);
        LogUtil.i("MicroBusinessCardActivity", RequestConstant.BASE_IMAGE_URL + models.get(position).getThumb());

        iv_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any listener is set is ignored.
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });

        if (currentPosition == position) {
            iv_choose.setVisibility(View.VISIBLE);
        } else {
            iv_choose.setVisibility(View.INVISIBLE);
        }

        container.removeView(view);
        container.addView(view);

        // The page view itself serves as the key object, which isViewFromObject compares by
        // identity.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager that no page keeps its place, which forces destroyItem and
        // instantiateItem for every page after a change.
        return POSITION_NONE;
    }

    public void setOnPageSeleted (int position) {
        currentPosition = position;
        LogUtil.i("MicroBusinessCardActivity", "currentPosition = " + currentPosition);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemSelected(int position);
    }

    //为adapter设置监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
