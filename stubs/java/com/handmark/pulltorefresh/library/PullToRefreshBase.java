// Stand-in for PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshBase (the library can't be had here).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A column of: a pull-down indicator, the refreshable view (in a frame that also holds the empty
 * view), a pull-up indicator. Dragging down at the top (or up at the bottom) further than the
 * threshold and letting go starts a refresh and calls the listener; onRefreshComplete ends it.
 * The mode comes from the layout attribute ptrMode (stubs/res/values/attrs.xml) or setMode.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private boolean dragging;
    private float initialX, initialY;
    private final int touchSlop;
    private final int threshold;
    private final TextView header;
    private final TextView footer;
    protected final FrameLayout refreshableViewWrapper;
    protected final T refreshableView;
    private OnRefreshListener2<T> listener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("ptrMode".equals(attrs.getAttributeName(i))) {
                    // Masking with 3 folds any attribute value into the four modes here. The
                    // library also has a fifth mode, MANUAL_REFRESH_ONLY, which this stub cannot
                    // produce.
                    mode = Mode.values()[attrs.getAttributeIntValue(i, 1) & 3];
                }
            }
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
        header = indicator(context);
        footer = indicator(context);
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(android.R.id.list);
        refreshableView.setVisibility(VISIBLE);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView indicator(Context context) {
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        v.setPadding(0, pad, 0, pad);
        v.setVisibility(GONE);
        return v;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Shows the pull-down indicator as refreshing and calls onPullDownToRefresh (doScroll: no animation here). */
    public final void setRefreshing(boolean doScroll) {
        if (!refreshing) {
            startRefresh(mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
        }
    }

    public final void onRefreshComplete() {
        // Here the indicators are only hidden. The library scrolls its header or footer back out
        // of view.
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void startRefresh(Mode which) {
        refreshing = true;
        currentMode = which;
        TextView v = which == Mode.PULL_FROM_START ? header : footer;
        v.setText(which == Mode.PULL_FROM_START ? "正在刷新..." : "正在加载...");
        v.setVisibility(VISIBLE);
        if (listener != null) {
            if (which == Mode.PULL_FROM_START) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    /** Follows a gesture until it turns into a pull this mode allows at this end; true while pulling. */
    private boolean track(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - initialX)) {
                    if (dy > 0 && mode.allowsStart() && isReadyForPullStart()) {
                        dragging = true;
                        currentMode = Mode.PULL_FROM_START;
                    } else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd()) {
                        dragging = true;
                        currentMode = Mode.PULL_FROM_END;
                    }
                }
                break;
        }
        return dragging;
    }

    /** Gets the events no child took (e.g. over an empty list) and those after the pull began. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            track(ev);
            return mode != Mode.DISABLED && !refreshing;
        }
        float pulled = Math.abs(ev.getY() - initialY);
        boolean start = currentMode == Mode.PULL_FROM_START;
        TextView v = start ? header : footer;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The indicator only appears and changes its text here, and the content stays
                // still. The library scrolls its header or footer into view by the pulled
                // distance.
                v.setVisibility(VISIBLE);
                v.setText(pulled >= threshold ? "松开刷新" : start ? "下拉刷新" : "上拉加载更多");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                v.setVisibility(GONE);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= threshold) {
                    startRefresh(currentMode);
                }
                break;
        }
        return true;
    }
}
