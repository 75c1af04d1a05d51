/*
 * Vertical picker showing three rows, with one blank row above and below the items so the first
 * and last can reach the middle. Item i is centred when scrollY is i·itemHeight. After a finger
 * lift, a posted check polls every 50 ms until scrolling stops and then snaps to the nearest item;
 * tapping an item snaps to it directly, and both paths notify through select.
 */
package com.lanmerio.adviser.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：显示三行，中间一行为选中项；停止滚动或点击某项后通知选中项
 */
public class WheelView extends ScrollView {

	/** selectedIndex counts the blank row above the first item, so the first item is 1. */
	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	/**
	 * Blank rows at each end, which is also the number of rows above and below the middle one.
	 */
	private static final int OFFSET = 1;

	private final LinearLayout container;
	/**
	 * 40 dp per row, fixed at construction.
	 */
	private final int itemHeight;
	private List<String> items = new ArrayList<String>();
	private int selectedIndex;
	private OnWheelViewListener listener;

	/**
	 * Compares scrollY with the previous poll; once two polls 50 ms apart agree, scrolling has
	 * stopped.
	 */
	private final Runnable scrollCheck = new Runnable() {
		private int lastY = -1;

		@Override
		public void run() {
			if (getScrollY() != lastY) {
				lastY = getScrollY();
				postDelayed(this, 50);
			} else {
				// Reset so that the next lift starts a fresh comparison.
				lastY = -1;
				// Rounds to the nearest item; itemHeight 120 and scrollY 190 give 1.58, so item 2.
				select(Math.round(getScrollY() / (float) itemHeight));
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container);
	}

	public void setItems(List<String> list) {
		// Copies the list, so later changes to the caller's list do not affect the rows.
		items = new ArrayList<String>(list);
		container.removeAllViews();
		// Builds size + 2 rows; row i shows item i − 1, and only rows holding an item get text and
		// a click listener.
		for (int i = 0; i < items.size() + OFFSET * 2; i++) {
			int index = i - OFFSET;
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(18);
			if (index >= 0 && index < items.size()) {
				tv.setText(items.get(index));
				final int position = index;
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						select(position);
					}
				});
			}
			container.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		}
		// Colours the first item as selected without scrolling or notifying the listener.
		selectedIndex = 0;
		refreshColors();
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.listener = listener;
	}

	private void select(int index) {
		// Clamped to 0…size−1; an empty list gives 0 and then no callback.
		selectedIndex = Math.max(0, Math.min(items.size() - 1, index));
		smoothScrollTo(0, selectedIndex * itemHeight);
		refreshColors();
		if (listener != null && !items.isEmpty()) {
			// The index passed out is shifted by OFFSET, so the first item reports 1.
			listener.onSelected(selectedIndex + OFFSET, items.get(selectedIndex));
		}
	}

	private void refreshColors() {
		// Row i holds item i − OFFSET, so that row turns black and the rest light grey.
		for (int i = 0; i < container.getChildCount(); i++) {
			((TextView) container.getChildAt(i)).setTextColor(i - OFFSET == selectedIndex ? Color.BLACK : Color.LTGRAY);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always exactly three rows tall, whatever the parent asks; 120 px at density 1.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Posted rather than run now, so the fling that super.onTouchEvent starts for this
			// lift is under way before the first poll.
			post(scrollCheck);
		}
		return super.onTouchEvent(ev);
	}
}
