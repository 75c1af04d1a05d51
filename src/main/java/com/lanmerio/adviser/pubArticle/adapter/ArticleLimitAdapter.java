/*
 * Shows one row per category, each with a name and a wrapping group of tappable words, and lets
 * the user pick words across all rows. Each tap toggles the word's selected state and adds it to
 * or removes it from one list that every row shares. The tap then hands that list to setLimits, so
 * getLimits returns the current picks. setDatas replaces the categories and redraws every row.
 */
package com.lanmerio.adviser.pubArticle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.widget.WordWrapView;
import com.lanmerio.adviser.pubArticle.bean.CateWithArrray;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleLimitAdapter extends RecyclerView.Adapter<ArticleLimitAdapter.RecyclerHolder> {

    /**
     * Replaced by the shared selection list on the first tap; after that both fields name one
     * list, so later taps show up here without another call.
     */
    private List<String> limits = new ArrayList<>();

    public interface IClickListener {
        void onItemClicked(int position);
    }

    private IClickListener mCallBack;
    private List<CateWithArrray> mdatas;

    private LayoutInflater mInflater;
    private Context mContext;

    public ArticleLimitAdapter(Context context, IClickListener clickListener) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mCallBack = clickListener;
    }

    public List<CateWithArrray> getMdatas() {
        return mdatas;
    }

    public void setDatas(List<CateWithArrray> datas) {
        mdatas = datas;
        notifyDataSetChanged();
    }

    public List<String> getLimits() {
        return limits;
    }

    /**
     * Only replaces this field; rows draw their selected state from selected, not from limits.
     */
    public void setLimits(List<String> limits) {
        this.limits = limits;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_article_limit, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, final int position) {
        // A field reused by every bind, so it only ever holds the category bound most recently.
        bean = mdatas.get(position);
        if (null != bean) {
            holder.tv_name_limit.setText(bean.getName());
            List<String> items = bean.getItem();
            // A recycled holder still carries the previous category's words, so they are cleared
            // before new ones are added.
            holder.wwv_limit.removeAllViews();
            for (final String item: items) {
                final TextView tv = new TextView(mContext);
                tv.setText(item);
                tv.setTextColor(mContext.getResources().getColorStateList(R.color.selector_word_wrap_text_color));
                // A rebound row shows the words already picked as selected.
                tv.setSelected(selected.contains(item));
                holder.wwv_limit.addView(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tv.isSelected() == false) {
                            // The check runs before adding, so a size above 7 means eight are
                            // already picked. A ninth tap only shows the toast. selected is shared by
                            // every row, so the cap of eight counts across all categories
                            // together.
                            if (selected.size() > 7) {
                                ToastUtils.show(mContext, "最多选择8个限制");
                                return;
                            }
                            tv.setSelected(true);
                            selected.add(item);
                        } else {
                            tv.setSelected(false);
                            selected.remove(item);
                        }
                        setLimits(selected);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return (null != mdatas && mdatas.size() > 0) ? mdatas.size() : 0;
    }

    CateWithArrray bean;

    /**
     * Lives as long as the adapter, so picks survive scrolling and rebinding. Matching is by
     * equals, so a word that appears in two categories shows as picked in both, and removing it
     * drops the first match.
     */
    List<String> selected = new ArrayList<>();

    class RecyclerHolder extends RecyclerView.ViewHolder{

        TextView tv_name_limit;
        WordWrapView wwv_limit;

        public RecyclerHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_name_limit = (TextView) itemView.findViewById(R.id.tv_name_limit);
            wwv_limit = (WordWrapView) itemView.findViewById(R.id.wwv_limit);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
