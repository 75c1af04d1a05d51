// Stand-in for PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshGridView (the library can't be had here).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // Returns a plain GridView in this stub, unlike the library, which builds its own GridView
        // subclass and gives it the id gridview.
        return new GridView(context, attrs);
    }
}
