/*
 * Shows gift offers as cards with name, price and contents, and reports card taps and delete-icon
 * taps to a listener. One card, at currentPosition, is drawn larger. setCurrentPosition stores
 * that index and rebinds every row. onBindViewHolder then gives that card narrower side margins
 * and a taller height than the rest. Starting from -1, no card is enlarged until a position is
 * set.
 */
package com.lanmerio.adviser.pubArticle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.pubArticle.bean.Gift;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ArticleGiftAdapter extends RecyclerView.Adapter<ArticleGiftAdapter.RecyclerHolder> {

    /** 控制器 */
    Gift bean;
    /** 数据集合 */
    private List<Gift> mdatas;

    private LayoutInflater mInflater;
    private Context mContext;
    /** 控制点击item时放大 */
    private int currentPosition = -1;
    /** 自定义接口-控制recyclerview点击 */
    public interface IClickListener {
        void onItemClicked(int position);
        void onItemDeleted(int position);
    }
    private IClickListener mCallBack;

    public ArticleGiftAdapter(Context context, IClickListener mCallBack) {
        mInflater = LayoutInflater.from (context);
        this.mContext = context;
        this.mCallBack = mCallBack;
    }

    public List<Gift> getMdatas() {
        return mdatas;
    }

    public void setDatas(List<Gift> datas) {
        this.mdatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_article_gift, parent, false);
        return new RecyclerHolder (view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        bean = mdatas.get(position);
        if (bean != null) {
            LogUtil.i("ArticleGiftFrag", "走了adapter的方法");
            // The existing layout params are edited and then set back on the view so the new size
            // takes effect. The cast needs rl_gift's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rl_gift.getLayoutParams();
            if (currentPosition == position) {
                // The chosen card uses side margins of 20 and a height of 226, against 30 and 218
                // for the others. It is therefore 20 units wider in total and 8 units taller, and
                // both sizes are scaled through AutoUtils for the screen.
                params.setMargins(AutoUtils.getPercentWidthSize(20), AutoUtils.getPercentWidthSize(20),
                        AutoUtils.getPercentWidthSize(20), 0);
                params.height = AutoUtils.getPercentHeightSize(226);
            } else {

                // Every value is set again in this branch too, because a recycled holder still
                // carries the params of the last row it showed.
                params.setMargins(AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(20),
                        AutoUtils.getPercentWidthSize(30), 0);
                params.height = AutoUtils.getPercentHeightSize(218);
            }
            holder.rl_gift.setLayoutParams(params);
            holder.tv_coupon_name.setText(bean.getName());
            holder.tv_price.setText(bean.getPrice());
            holder.tv_gifts.setText(bean.getContent());
        }
    }

    @Override
    public int getItemCount() {
        return (mdatas != null && mdatas.size() > 0) ? mdatas.size() : 0;
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {
         public TextView tv_coupon_name;
         public TextView tv_price;
         public TextView tv_gifts;
         public ImageView iv_delete;
         public RelativeLayout rl_gift;

        public RecyclerHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize (itemView);

            tv_coupon_name = (TextView) itemView.findViewById(R.id.tv_coupon_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_gifts = (TextView) itemView.findViewById(R.id.tv_gifts);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            rl_gift = (RelativeLayout) itemView.findViewById(R.id.rl_gift);

            itemView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Only reports the tapped position. Enlarging
                                                // happens when the caller passes that position to
                                                // setCurrentPosition.
                                                mCallBack.onItemClicked(getAdapterPosition());
                                            }
                                        });
            iv_delete.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 // Deletion is left to the listener. This adapter
                                                 // only sees the change through a later setDatas or a
                                                 // refresh.
                                                 mCallBack.onItemDeleted(getAdapterPosition());
                                             }
                                         });
        }
    }

    /**
     * Any index with no matching row, such as -1, enlarges nothing. The full refresh rebinds every
     * row so the previously enlarged card shrinks back.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

}
