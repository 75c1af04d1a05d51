/*
 * Lists search history strings, one text row each. Arrays are wrapped as fixed-size lists before
 * they are passed to ListItemAdapter.
 */
package com.lanmerio.adviser.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanmerio.adviser.R;

import java.util.Arrays;

public class MineSearchHistoryAdapter extends ListItemAdapter<String> {

    public MineSearchHistoryAdapter(Context context, String[] list) {
        super(context, Arrays.asList(list), R.layout.item_search_history);
    }

    @Override
    protected void bind(View view, String item, int position) {
        ((TextView) view.findViewById(R.id.tv_name)).setText(item);
    }

    /**
     * A null array makes Arrays.asList throw. The fallback from null to an empty list covers only
     * the List overload.
     */
    public void updateData(String[] list) {
        updateData(Arrays.asList(list));
    }
}
