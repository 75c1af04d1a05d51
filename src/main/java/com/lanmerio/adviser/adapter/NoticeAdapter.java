/*
 * Fills one notice row with its title, preformatted time string and content. All three texts are
 * set on every bind, so recycled rows keep nothing from their previous notice.
 */
package com.lanmerio.adviser.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.entitiy.Notice;

import java.util.List;

public class NoticeAdapter extends ListItemAdapter<Notice> {

    public NoticeAdapter(Context context, List<Notice> list) {
        super(context, list, R.layout.item_notice);
    }

    @Override
    protected void bind(View view, Notice item, int position) {
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_time)).setText(item.getCtime_str());
        ((TextView) view.findViewById(R.id.tv_content)).setText(item.getContent());
    }
}
