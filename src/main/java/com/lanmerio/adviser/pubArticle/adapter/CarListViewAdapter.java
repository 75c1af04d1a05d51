/*
 * Adapts a list of Factory objects to an expandable list: each group row shows a factory's name,
 * and each child row shows the name of one entry in that factory's series list. updateData
 * replaces the whole list and notifies the view, and row views are reused through convertView.
 * Group and child ids are only positions, so hasStableIds reports false.
 */
package com.lanmerio.adviser.pubArticle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.pubArticle.bean.Factory;

import java.util.List;

/**
 * 厂商（组）与其在售车系（子项）
 */
public class CarListViewAdapter extends BaseExpandableListAdapter {
    private Context myContext;
    private List<Factory> datas;

    public CarListViewAdapter(Context context, List<Factory> datas) {
        myContext = context;
        this.datas = datas;
    }

    /**
     * The new list is used as given, and a null list shows no groups.
     */
    public void updateData(List<Factory> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the adapter can be built before data arrives.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose series is null has no children, so expanding it shows nothing.
        return datas.get(groupPosition).getSeries() == null ? 0 : datas.get(groupPosition).getSeries().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return datas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return datas.get(groupPosition).getSeries().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so they change when the data changes; that is why hasStableIds
        // returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the list view lays out the row itself.
            convertView = View.inflate(myContext, R.layout.item_car_factory, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(datas.get(groupPosition).getFactory_name());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(myContext, R.layout.item_choose_title, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(
                datas.get(groupPosition).getSeries().get(childPosition).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, which a child click listener needs in order to receive taps.
        return true;
    }
}
