/*
 * Fills a comment row with the commenter's real name, the preformatted time string, the comment
 * text and the title of the article it belongs to. ListItemAdapter.getView reuses the row view and
 * calls bind for each visible row.
 */
package com.lanmerio.adviser.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.entitiy.Comment;

import java.util.List;

public class CommentAdapter extends ListItemAdapter<Comment> {

    public CommentAdapter(Context context, List<Comment> list) {
        super(context, list, R.layout.item_comment);
    }

    @Override
    protected void bind(View view, Comment item, int position) {
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.getReal_name());
        ((TextView) view.findViewById(R.id.tv_time)).setText(item.getCtime_str());
        ((TextView) view.findViewById(R.id.tv_content)).setText(item.getContent());
        ((TextView) view.findViewById(R.id.tv_article)).setText(item.getTitle());
    }
}
