/*
 * Backs a list view of add-on rows, each with an editable name and price, filled from a shared
 * List<Equip>. getView binds each row through a cached ViewHolder and wires the row tap and two
 * buttons to the IClickListener callback. It shows the container_additem block only under the last
 * row. Before either button hands the list to the callback, checkData copies that row's typed name
 * and price into the matching Equip. While a price is typed, the row shows a running sum over all
 * rows, divided by 10000.
 */
package com.lanmerio.adviser.pubArticle.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.pubArticle.bean.Equip;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class EquipItemAdapter extends BaseAdapter{


    public static final String TAG = "EquipItemAdapter";
    /**
     * Shared by all rows. name is overwritten on every checkData call, even when the check fails.
     * price is overwritten only when the check succeeds. Neither holds per-row state.
     */
    String name;
    int price;
    /**
     * 上下文
     */
    private Context myContext;

    /**
     * 数据源
     */
    private List<Equip> datas;
    /**
     * The adapter calls this without a null check, so the constructor needs a non-null listener.
     */
    private IClickListener mCallbak;

    /**
     * The caller's list is kept by reference, so values that checkData writes are visible to
     * whoever passed it in.
     */
    public EquipItemAdapter(Context myContext, List<Equip> datas, IClickListener mCallbak) {
        this.myContext = myContext;
        this.datas = datas;
        this.mCallbak =mCallbak;
    }

    public List<Equip> getDatas() {
        return datas;
    }

    /**
     * notifyDataSetChanged makes the list view ask getCount and getView again for the new list.
     */
    public void setDatas(List<Equip> datas){
        this.datas = datas;
        this.notifyDataSetChanged();
        Log.e(TAG, "setDatas: " + datas);
    }

    @Override
    public int getCount() {
        // The list must be non-null from construction on, since size is called without a check.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }



    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when rows before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered. Otherwise the ViewHolder
        // stored in the view's tag is reused, which avoids repeating the findViewById lookups.
        if(convertView==null){

            convertView = LayoutInflater.from(myContext).inflate(R.layout.item_equip_item,parent,false);
            AutoUtils.autoSize(convertView);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // Listeners are set on every bind, not only on inflation. A recycled row may now show
        // another position, and each closure captures the current one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbak.onItemClicked(position);
            }
        });

        // The stored Equip values replace whatever text the recycled row showed, including typed
        // text that never passed through checkData.
        Equip bean=datas.get(position);
        holder.et_equip_item_name.setText(bean.getName());
        holder.et_equip_item_price.setText(StringUtils.toString(bean.getPrice()));
        /**
         * 给控件注册监听事件
         * 比如这儿是给按钮注册监听
         */
        final ViewHolder finalHolder = holder;
        // Validates and stores this row, then passes the whole list on. The callback runs even
        // when checkData rejected the row and showed a toast.
        holder.btn_add_additem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkData(finalHolder, position);
                mCallbak.onAddItemClicked(datas);
            }
        });
        
        // 输入金额变化时刷新合计价格
        finalHolder.et_equip_item_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Adds up the stored prices of the other rows, then the value typed in this row,
                // then divides by 10000. With other rows stored at 3000 and 5000 and typed 2000:
                // (8000 + 2000) / 10000 = 1.0.
                int total = 0;
                // This row's stored price is skipped because its live text is counted in its
                // place.
                for (int i = 0; i < datas.size(); i++) {
                    if (i != position) {
                        total += datas.get(i).getPrice();
                    }
                }
                int tmp;
               // Empty text counts as 0, so clearing the field never reaches parseInt.
               if (finalHolder.et_equip_item_price.getText().toString().equals("")) {
                    tmp = 0;
                } else {
                   tmp = Integer.parseInt(finalHolder.et_equip_item_price.getText().toString());
               }
                // Widening to float keeps the fraction. A sum of 12500 gives the label
                // StringUtils' text for 1.25.
                float total_float = total + tmp;
                finalHolder.tv_addItemPrice.setText(StringUtils.toString(total_float / 10000));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 如果输入框的值为0 则默认为空
        finalHolder.et_equip_item_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus a lone "0" is cleared, so typing 5 gives 5 rather than 05.
                // Clearing it fires onTextChanged with empty text, which counts as 0. Other
                // values, and losing focus, leave the text alone.
                if (hasFocus) {
                    if (finalHolder.et_equip_item_price.getText().toString().equals("0")) {
                        finalHolder.et_equip_item_price.setText("");
                    }
                }
            }
        });

        holder.btn_add_equip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkData(finalHolder, position);
                mCallbak.onSubEquipClicked(datas);
            }
        });

        // GONE also frees the space. A recycled view may carry the other state, so both branches
        // are needed.
        if (position == datas.size() -1) {
            holder.container_additem.setVisibility(View.VISIBLE);
        } else {
            holder.container_additem.setVisibility(View.GONE);
        }
        return convertView;
    }
    // 添加数据的验证
    public  void checkData(final ViewHolder finalHolder, final int position) {
        name = finalHolder.et_equip_item_name.getText().toString();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.show(myContext,"请输入加装项名称");
        } else if (finalHolder.et_equip_item_price.getText().toString().equals("")) {
            ToastUtils.show(myContext,"请输入加装项金额");

        } else {
            price = Integer.parseInt(finalHolder.et_equip_item_price.getText().toString());
            datas.get(position).setName(name);
            datas.get(position).setPrice(price);
        }
    }


    /**
     * 创建ViewHolder类
     */
    private class ViewHolder{
        EditText et_equip_item_price;
        EditText et_equip_item_name;
        Button btn_add_additem;
        Button btn_add_equip;
        LinearLayout container_additem;
        TextView tv_addItemPrice;
        /**
         * Each child view is looked up once per inflated row. An id missing from item_equip_item
         * leaves its field null.
         */
        public ViewHolder(View convertView) {
            et_equip_item_price=(EditText) convertView.findViewById(R.id.et_equip_item_price);
            et_equip_item_name = (EditText) convertView.findViewById(R.id.et_equip_item_name);
            btn_add_additem = (Button) convertView.findViewById(R.id.btn_add_additem);
            btn_add_equip = (Button) convertView.findViewById(R.id.btn_add_equip);
            container_additem = (LinearLayout) convertView.findViewById(R.id.container_additem);
            tv_addItemPrice = (TextView) convertView.findViewById(R.id.tv_addItemPrice);

        }

    }

    /**
     * Item Click Callbak
     */

    public interface IClickListener{
        /**
         * Gets the position of a tap anywhere on the row.
         */
        void onItemClicked(int position);
        /**
         * Both list callbacks get the adapter's own list, including anything checkData has just
         * stored.
         */
        void onAddItemClicked(List<Equip> datas);
        void onSubEquipClicked(List<Equip> datas);
    }

}
