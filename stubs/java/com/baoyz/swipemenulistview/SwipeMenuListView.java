// Stand-in for SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenuListView (the library can't be had here).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows carry the menu the creator builds. Swiping a row to the left opens its
 * menu (one row at a time); tapping a menu item reports (position, menu, index). Positions are
 * those of the adapter the caller set.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** false closes the menu. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    private int openPosition = -1;
    private float downX, downY;
    private int downPosition = -1;
    private boolean swiping;
    private final int touchSlop;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    /** Builds a row's menu; the fork subclass hands its own menu type to its own creator. */
    protected SwipeMenu createMenu() {
        SwipeMenu menu = new SwipeMenu(getContext());
        if (menuCreator != null) {
            menuCreator.create(menu);
        }
        return menu;
    }

    /** Reports a menu-item tap; returns true to keep the menu open. */
    protected boolean menuItemClicked(int position, SwipeMenu menu, int index) {
        return menuItemClickListener != null && menuItemClickListener.onMenuItemClick(position, menu, index);
    }

    protected void swipeStarted(int position) {
        if (swipeListener != null) {
            swipeListener.onSwipeStart(position);
        }
    }

    protected void swipeEnded(int position) {
        if (swipeListener != null) {
            swipeListener.onSwipeEnd(position);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = -1;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Opens the menu of the row at this adapter position. */
    public void openMenu(int position) {
        openPosition = position;
        refreshRows();
    }

    public void closeMenu(int position) {
        if (openPosition == position) {
            openPosition = -1;
            refreshRows();
        }
    }

    private void refreshRows() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow) {
                ((MenuRow) child).showMenu(((MenuRow) child).position == openPosition);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY) - getHeaderViewsCount();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The menu opens or closes at once, as soon as the sideways move passes the touch
                // slop, and is then only shown or hidden. The library instead moves the row with
                // the finger and animates the menu open or shut.
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && downPosition >= 0 && downPosition < getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
                    swiping = true;
                    swipeStarted(downPosition);
                    // Only a leftward swipe opens the menu here. The library can also be set,
                    // through its swipe direction, to open it with a rightward swipe.
                    if (dx < 0) {
                        openMenu(downPosition);
                    } else {
                        closeMenu(downPosition);
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    swipeEnded(downPosition);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** A row: the caller's view, then the menu buttons (hidden until the row is swiped). */
    private class MenuRow extends LinearLayout {
        final View content;
        final LinearLayout menuView;
        int position;

        MenuRow(View content, final SwipeMenu menu) {
            super(menu.context);
            this.content = content;
            setOrientation(HORIZONTAL);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            addView(content, new LinearLayout.LayoutParams(0, lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.title);
                button.setTextColor(item.titleColor);
                if (item.titleSize > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                }
                button.setBackgroundDrawable(item.background);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!menuItemClicked(position, menu, index)) {
                            closeMenu(position);
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            showMenu(false);
        }

        void showMenu(boolean show) {
            menuView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /** Wraps the caller's adapter so each row view becomes a MenuRow; notifications pass through. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                View content = inner.getView(position, row.content, parent);
                if (content != row.content) {
                    row = new MenuRow(content, createMenu());
                }
            } else {
                row = new MenuRow(inner.getView(position, null, parent), createMenu());
            }
            row.position = position;
            row.showMenu(position == openPosition);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return inner;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return inner.isEmpty();
        }
    }
}
