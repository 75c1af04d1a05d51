/*
 * Lists coupon categories in a RecyclerView. Each row shows a category name and an editable
 * amount. setDatas installs the list and refreshes it, and binding copies each Cate's name and
 * money into its row. A text watcher on the amount writes each edit back into the Cate at that
 * row, so getMdatas returns the list with the user's amounts. Focus changes on the amount field
 * clear a lone "0" so the user can type a fresh value.
 */
package com.lanmerio.adviser.pubArticle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.pubArticle.bean.Cate;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ArticleCouponAdapter extends RecyclerView.Adapter<ArticleCouponAdapter.RecyclerHolder> {

    /** 控制器 */
    Cate bean;
    /** 数据集合 */
    private List<Cate> mdatas;

    private LayoutInflater mInflater;
    private Context mContext;
    /** 自定义接口-控制recyclerview点击 */
    public interface IClickListener {
        void onItemClicked(int position);
    }
    private IClickListener mCallBack;

    public ArticleCouponAdapter(Context context) {
        mInflater = LayoutInflater.from (context);
        this.mContext = context;
        this.mCallBack = mCallBack;
    }

    public List<Cate> getMdatas() {
        return mdatas;
    }

    /**
     * The list is kept by reference, so amounts typed into rows change the caller's own list
     * objects.
     */
    public void setDatas(List<Cate> datas) {
        this.mdatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate (R.layout.item_article_coupon, parent, false);
        return new RecyclerHolder (view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, final int position) {
        bean = mdatas.get(position);
        if (bean != null) {
            holder.tv_name_coupon.setText(bean.getName());
            // setText also fires the holder's text watcher, which stores the shown value back into
            // the item at the holder's current position.
            holder.et_money.setText(bean.getMoney());
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return (mdatas != null && mdatas.size() > 0) ? mdatas.size() : 0;
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {

        TextView tv_name_coupon;
        EditText et_money;

        public RecyclerHolder(View itemView) {
            super (itemView);
            AutoUtils.autoSize (itemView);

            tv_name_coupon = (TextView) itemView.findViewById(R.id.tv_name_coupon);
            et_money = (EditText) itemView.findViewById(R.id.et_money);

            // Every edit is kept in the row's item, so it survives a rebind and reaches getMdatas.
            et_money.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // NO_POSITION means the holder has no current row, for example while it is
                    // being removed. The edit is then dropped instead of indexing the list with
                    // -1.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mdatas.get(getAdapterPosition()).setMoney(s.toString());
                    }
                }
            });

            et_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Runs both when the field gains focus and when it loses it. Only the exact
                    // text "0" is cleared; "00" or "10" stay as they are.
                    if (et_money.getText().toString().equals("0")) {
                        et_money.setText("");
                    }
                }
            });

        }
    }

}
