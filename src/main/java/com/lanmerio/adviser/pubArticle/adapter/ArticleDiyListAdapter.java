/*
 * Lists custom article sections, each row showing a name and a completion status. Row taps and
 * submit-button taps go to the listener given at construction, along with the row's adapter
 * position. Finished rows show their series name in gray, or a fixed finished label when there is
 * no series. Unfinished rows show a red unfinished label. A divider marks a change of section from
 * the previous row, and only the last row shows the submit button.
 */
package com.lanmerio.adviser.pubArticle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.pubArticle.bean.Cate;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ArticleDiyListAdapter extends RecyclerView.Adapter<ArticleDiyListAdapter.RecyclerHolder> {

    /** 控制器 */
    Cate bean;
    /**
     * The previous row's item, used only to compare sections while binding.
     */
    Cate beforeBean;
    /** 数据集合 */
    private List<Cate> mdatas;

    private LayoutInflater mInflater;
    private Context mContext;
    /** 自定义接口-控制recyclerview点击 */
    public interface IClickListener {
        void onItemClicked(int position);
        void subArticle(int position);
    }
    private IClickListener mCallBack;

    public ArticleDiyListAdapter(Context context, IClickListener listener) {
        mInflater = LayoutInflater.from (context);
        this.mContext = context;
        this.mCallBack = listener;
    }

    public List<Cate> getMdatas() {
        return mdatas;
    }

    public void setDatas(List<Cate> datas) {
        this.mdatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate (R.layout.item_article_diy_list, parent, false);
        return new RecyclerHolder (view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, final int position) {
        bean = mdatas.get(position);
        if (bean != null) {
            holder.tv_diy_name.setText(bean.getName());
            boolean hasFinished = bean.isHasFinished();
            if (hasFinished) {
                holder.tv_diy_status.setTextColor(mContext.getResources().getColor(R.color.tvGray));
                // A finished item with a null series falls back to the fixed finished label.
                if (bean.getSeries() != null) {
                    holder.tv_diy_status.setText(bean.getSeries().getName());
                } else {
                    holder.tv_diy_status.setText("已完成");
                }
            } else {
                holder.tv_diy_status.setTextColor(mContext.getResources().getColor(R.color.color_light_red));
                holder.tv_diy_status.setText("未完成");
            }
            // Rows 0 and 1 skip this check, so their divider keeps whatever visibility the layout
            // or a recycled holder left. From row 2 on, the row is compared with the one before
            // it. For example, with sections 1, 1, 2 in rows 0 to 2, row 2 differs from row 1 and
            // shows the line.
            if (position > 1) {
                beforeBean = mdatas.get(position - 1);
                if (bean.getSection() != beforeBean.getSection()) {
                    holder.splite_line.setVisibility(View.VISIBLE);
                } else {
                    holder.splite_line.setVisibility(View.INVISIBLE);
                }
            }
            // Both branches set the visibility because holders are recycled. GONE also frees the
            // button's space, so only the final row, at size minus 1, grows to show it.
            if (position == mdatas.size()-1) {
                //最后一项显示提交按钮
                holder.btn_sub_article.setVisibility(View.VISIBLE);
            } else {
                holder.btn_sub_article.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return (mdatas != null && mdatas.size() > 0) ? mdatas.size() : 0;
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {

        TextView tv_diy_name;
        TextView tv_diy_status;
        Button btn_sub_article;
        View splite_line;

        public RecyclerHolder(View itemView) {
            super (itemView);
            AutoUtils.autoSize (itemView);

            tv_diy_name = (TextView) itemView.findViewById(R.id.tv_diy_name);
            tv_diy_status = (TextView) itemView.findViewById(R.id.tv_diy_status);
            btn_sub_article = (Button) itemView.findViewById(R.id.btn_sub_article);
            splite_line = itemView.findViewById(R.id.splite_line);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the holder's current adapter position, which can be
                    // RecyclerView.NO_POSITION while the row is mid-removal.
                    mCallBack.onItemClicked(getAdapterPosition());
                }
            });
            btn_sub_article.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The submit button reports its own position, and it is visible only on the
                    // last row.
                    mCallBack.subArticle(getAdapterPosition());
                }
            });
        }
    }

}
