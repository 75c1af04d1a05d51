/*
 * Supplies rows for Task records from item_task, loading each icon with Glide from BASE_IMAGE_URL
 * plus the task's icon path. flag is fixed at construction and chooses between two display modes.
 * With 0, the row shows progress as finish/limit and the short divider. With any other value, it
 * shows the score with a 分 suffix and the long divider. Independent of mode, the number's colour
 * tells whether finish_num has reached limit. updateData replaces the list and triggers a redraw.
 */
package com.lanmerio.adviser.adapter;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.entitiy.Task;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter{

    private Context context;
    private List<Task> list;
    /**
     * 0 selects progress mode; any other value selects score mode. It cannot be changed after
     * construction.
     */
    private int flag ;

    public TaskAdapter(Context context, List<Task> tasks,int flag){
        this.context = context;
        this.list = tasks;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Task getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_task, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final Task task = list.get(position);
        // Glide is given the row's ImageView each time, so a recycled row gets the new task's
        // image.
        Glide.with(context).load(RequestConstant.BASE_IMAGE_URL +task.getIcon()).into(holder.ivLeftIcon);
        holder.tvTaskName.setText(task.getTitle());
        // For example, finish_num 2 with limit 5 shows "2/5" when flag is 0, and score 30 shows
        // "30分" otherwise.
        if(flag == 0){
            holder.tvNum.setText(task.getFinish_num() + "/" + task.getLimit());
        }else{
            holder.tvNum.setText(task.getScore() + "分");
        }
        // Uses limit and finish_num in both modes. 2/5 gives orange-red 0xFFFF6243 and 5/5 gives
        // grey 0xFFcccccc.
        if(task.getLimit() != task.getFinish_num()){
            holder.tvNum.setTextColor(0xFFFF6243);
        }else{
            holder.tvNum.setTextColor(0xFFcccccc);
        }
       // Each mode shows one divider and sets the other to GONE, so a recycled row never shows
       // both dividers.
       if(flag == 0){
           holder.ivShortDivider.setVisibility(View.VISIBLE);
           holder.ivLongDivider.setVisibility(View.GONE);
       }else{
           holder.ivLongDivider.setVisibility(View.VISIBLE);
           holder.ivShortDivider.setVisibility(View.GONE);
       }
        return convertView;
    }

    class ViewHolder{
        @Bind(R.id.iv_left_icon)ImageView ivLeftIcon;
        @Bind(R.id.tv_task_name)TextView tvTaskName;
        @Bind(R.id.tv_num)TextView tvNum;
        @Bind(R.id.iv_short_divider)View ivShortDivider;
        @Bind(R.id.iv_long_divider)View ivLongDivider;
        @Bind(R.id.ll_notice)LinearLayout llNotice;

        ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }
    /**
     * 设置列表数据
     * @param list
     */
    private void setList(List<Task> list){
        // A null list becomes an empty list, so getCount returns 0.
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<Task>();
        }

    }

    /**
     * 更新数据
     * @param list 任务列表
     */
    public void updateData(List<Task> list) {
       // Replaces the list first, so the redraw triggered next reads the new data.
       setList(list);
        this.notifyDataSetChanged();
    }
}
