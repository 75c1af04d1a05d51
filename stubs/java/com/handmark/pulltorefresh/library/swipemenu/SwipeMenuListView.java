// Stand-in for the PullToRefresh fork's com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView (the library can't be had here).
package com.handmark.pulltorefresh.library.swipemenu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The fork's swipe-menu list: the swipe-menu stand-in's list with this package's menu types and a
 * menu-item listener that returns nothing (the menu then closes).
 */
public class SwipeMenuListView extends com.baoyz.swipemenulistview.SwipeMenuListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener itemListener;
    private OnSwipeListener swipeListener;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.itemListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    @Override
    protected com.baoyz.swipemenulistview.SwipeMenu createMenu() {
        SwipeMenu menu = new SwipeMenu(getContext());
        if (creator != null) {
            creator.create(menu);
        }
        return menu;
    }

    @Override
    protected boolean menuItemClicked(int position, com.baoyz.swipemenulistview.SwipeMenu menu, int index) {
        if (itemListener != null) {
            itemListener.onMenuItemClick(position, (SwipeMenu) menu, index);
        }
        return false;
    }

    @Override
    protected void swipeStarted(int position) {
        if (swipeListener != null) {
            swipeListener.onSwipeStart(position);
        }
    }

    @Override
    protected void swipeEnded(int position) {
        if (swipeListener != null) {
            swipeListener.onSwipeEnd(position);
        }
    }
}
