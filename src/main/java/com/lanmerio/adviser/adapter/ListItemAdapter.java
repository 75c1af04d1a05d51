/*
 * Base for list adapters whose rows all share one layout. It holds the backing list and the layout
 * id, inflates a row only when no recycled view is offered, and leaves filling the row to bind.
 * updateData swaps the list and asks the attached view to redraw.
 */
package com.lanmerio.adviser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器：每行同一布局，由子类填行。
 */
public abstract class ListItemAdapter<T> extends BaseAdapter {
    protected Context context;
    private List<T> list;
    private int layout;

    public ListItemAdapter(Context context, List<T> list, int layout) {
        this.context = context;
        this.layout = layout;
        setList(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView hands back an earlier row for reuse. Since all rows share one layout, any
        // recycled view fits, and bind must set every field it shows.
        if (convertView == null) {
            convertView = View.inflate(context, layout, null);
        }
        bind(convertView, getItem(position), position);
        return convertView;
    }

    protected abstract void bind(View view, T item, int position);

    private void setList(List<T> list) {
        // A null list becomes an empty one, so getCount never sees null. A given list is kept by
        // reference, not copied.
        this.list = list != null ? list : new ArrayList<T>();
    }

    public void updateData(List<T> list) {
        setList(list);
        notifyDataSetChanged();
    }
}
