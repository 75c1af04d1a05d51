/*
 * Lists gift categories. Each row has a title and a wrapping group of clickable tag texts built
 * from the category's items. Tapping a tag toggles its selection in one adapter-wide list shared
 * by all rows, capped at eight. After each change that list is published through setPackages, for
 * callers to read with getPackages. Rebinding a row rebuilds its tags and restores their selected
 * state from the shared list.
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

public class ArticleGiftAddAdapter extends RecyclerView.Adapter<ArticleGiftAddAdapter.RecyclerHolder> {
    public static final String TAG = "GiftAddAdapter";

    /** 控制器 */
    CateWithArrray bean;
    /** 数据集合 */
    private List<CateWithArrray> mdatas;

    private LayoutInflater mInflater;
    private Context mContext;
    /** 自定义接口-控制recyclerview点击 */
    public interface IClickListener {
        void onItemClicked(int position);
    }
    private IClickListener mCallBack;

    public ArticleGiftAddAdapter(Context context, IClickListener listener) {
        mInflater = LayoutInflater.from (context);
        this.mContext = context;
        this.mCallBack = listener;
    }

    public List<CateWithArrray> getMdatas() {
        return mdatas;
    }

    public void setDatas(List<CateWithArrray> datas) {
        this.mdatas = datas;
        notifyDataSetChanged();
    }

    /**
     * 储存选中文本
     */
    private List<String> packages;

    public List<String> getPackages() {
        return packages;
    }

    public void setPackages(List<String> packages) {
        this.packages = packages;
    }

    /**
     * Holds the chosen item strings from every row. Matching is by text, so the same text in two
     * categories is shown as selected in both.
     */
    List<String> selected = new ArrayList<>();

    /**
     * Giving every position its own view type means a holder is only ever reused for the same row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate (R.layout.item_article_giftadd, parent, false);
        return new RecyclerHolder (view);
    }

    @Override
    public void onBindViewHolder(final RecyclerHolder holder, final int position) {
        bean = mdatas.get(position);
        if (bean != null) {
            holder.tv_name_giftadd.setText(bean.getName());
            final List<String> items = bean.getItem();
            // Old tags are removed first so that a rebind does not add a second copy of the items.
            holder.wwv_giftadd.removeAllViews();
            for (final String item : items) {
                final TextView textView = new TextView(mContext);
                textView.setText(item);
                // The color selector lets setSelected switch the tag's text color.
                textView.setTextColor(mContext.getResources().getColorStateList(R.color.selector_word_wrap_text_color));
                // A rebound row shows the tags already chosen as selected.
                textView.setSelected(selected.contains(item));
                holder.wwv_giftadd.addView(textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!textView.isSelected()) {
                            // The check runs before adding, so sizes 0 through 7 still accept a
                            // tag. At size 8 the ninth tap is refused, which keeps the total at 8.
                            if (selected.size() > 7) {
                                ToastUtils.show(mContext, "最多选择8个礼包");
                                return;
                            }
                            textView.setSelected(true);
                            selected.add(item);
                        } else {
                            textView.setSelected(false);
                            // Removes the first matching string, whichever row added it.
                            selected.remove(item);
                        }
                        // packages becomes the same list object as selected, so later toggles show
                        // through getPackages even without another call.
                        setPackages(selected);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return (mdatas != null && mdatas.size() > 0) ? mdatas.size() : 0;
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {

        TextView tv_name_giftadd;
        WordWrapView wwv_giftadd;

        public RecyclerHolder(View itemView) {
            super (itemView);
            AutoUtils.autoSize (itemView);

            tv_name_giftadd = (TextView) itemView.findViewById(R.id.tv_name_giftadd);
            wwv_giftadd = (WordWrapView) itemView.findViewById(R.id.wwv_giftadd);

        }
    }

}
