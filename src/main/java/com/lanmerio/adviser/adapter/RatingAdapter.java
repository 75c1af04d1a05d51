/*
 * Shows a ranking list of Rating records in item_rating rows. ButterKnife fills the ViewHolder
 * fields through its ViewBinder. For each position, getView decides whether the rank shows as a
 * medal image or as a number, then sets the score and the real name. updateData swaps the list and
 * redraws.
 */
package com.lanmerio.adviser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.entitiy.Rating;

import java.util.ArrayList;
import java.util.List;

public class RatingAdapter extends BaseAdapter {
    private Context context;
    /**
     * A record's index in this list is the rank it is shown with.
     */
    private List<Rating> list;

    public RatingAdapter(Context context, List<Rating> ratings) {
        this.context = context;
        this.list = ratings;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Rating getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_rating, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Rating rating = list.get(position);
        holder.tvMark.setText(rating.getUser_score());

        // Positions 0 to 2 get the first, second and third medals; from position 3 on, position +
        // 1 is shown, so index 3 reads "4".
        if (position < 3) {
            // Both visibilities are set on every bind, because a recycled row may come from the
            // other branch.
            holder.ivMedal.setVisibility(View.VISIBLE);
            holder.tvRatingNum.setVisibility(View.GONE);

            switch (position) {
                case 0:
                    holder.ivMedal.setImageResource(R.mipmap.rank_first);
                    break;
                case 1:
                    holder.ivMedal.setImageResource(R.mipmap.rank_second);
                    break;
                case 2:
                    holder.ivMedal.setImageResource(R.mipmap.rank_third);
                    break;
            }
        } else {
            holder.ivMedal.setVisibility(View.GONE);
            holder.tvRatingNum.setVisibility(View.VISIBLE);
            holder.tvRatingNum.setText((position + 1) + "");
        }

        holder.tvUserName.setText(rating.getReal_name());

        return convertView;
    }

    /**
     * set data
     * @param list
     */
    private void setList(List<Rating> list) {
        // Null becomes an empty list, so getCount stays valid.
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
    }

    /**
     * 更新数据
     * */
    public void updateData(List<Rating> list) {
        setList(list);
        notifyDataSetChanged();
    }

    /**
     * The fields are package-private so that the ViewBinder in this package can assign them.
     */
    class ViewHolder {
        @Bind(R.id.iv_medal) ImageView ivMedal;
        @Bind(R.id.tv_mark) TextView tvMark;
        @Bind(R.id.tv_rating_num) TextView tvRatingNum;
        @Bind(R.id.tv_user_name) TextView tvUserName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
