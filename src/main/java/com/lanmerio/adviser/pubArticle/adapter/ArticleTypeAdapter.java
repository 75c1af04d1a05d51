/*
 * Shows article categories as rows of a name plus an image. The image is loaded from the shared
 * base image URL joined with each category's path, at 160 by 160. A tap on a row reports the row's
 * current adapter position to the listener given at construction, and setDatas swaps the list and
 * redraws.
 */
package com.lanmerio.adviser.pubArticle.adapter;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.pubArticle.bean.Cate;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ArticleTypeAdapter extends RecyclerView.Adapter<ArticleTypeAdapter.RecyclerHolder> {

    public interface IClickListener {
        void onItemClicked(int position);
    }

    private IClickListener mCallBack;
    private List<Cate> mdatas;

    private LayoutInflater mInflater;
    private Context mContext;

    public ArticleTypeAdapter(Context context, IClickListener clickListener) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mCallBack = clickListener;
    }

    public List<Cate> getMdatas() {
        return mdatas;
    }

    public void setDatas(List<Cate> datas) {
        mdatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_article_type, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, final int position) {
        // Shared field overwritten per bind; it holds only the last category drawn.
        bean = mdatas.get(position);
        if (null != bean) {
            holder.tv_article_type.setText(bean.getName());
            // Plain string concatenation, so a null path would be appended as the text "null".
            Utils.setImage(mContext, RequestConstant.BASE_IMAGE_URL + bean.getUrl(), 160, 160, holder.iv_article_type);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows.
        return (null != mdatas && mdatas.size() > 0) ? mdatas.size() : 0;
    }

    Cate bean;

    class RecyclerHolder extends RecyclerView.ViewHolder{

        TextView tv_article_type;
        ImageView iv_article_type;

        public RecyclerHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_article_type = (TextView) itemView.findViewById(R.id.tv_article_type);
            iv_article_type = (ImageView) itemView.findViewById(R.id.iv_article_type);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at tap time, so it stays correct after rows move; it is
                    // -1 if the row is being removed.
                    mCallBack.onItemClicked(getAdapterPosition());
                }
            });
        }
    }
}
