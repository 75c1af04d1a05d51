/*
 * Gives grid items equal gaps between columns and at both outer edges, with spacing above the
 * first row and below every row.
 */
package com.lanmerio.adviser.common.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格 RecyclerView 的等间距（四边也留间距）
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private final int spanCount;
	private final int spacing;

	public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
		this.spanCount = spanCount;
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// Left is spacing − column·spacing/spanCount and right is (column+1)·spacing/spanCount;
		// for 3 columns and spacing 30 the columns get (30,10), (20,20), (10,30), so every gap
		// adds up to 30.
		int column = position % spanCount;
		outRect.left = spacing - column * spacing / spanCount;
		outRect.right = (column + 1) * spacing / spanCount;
		if (position < spanCount) {
			outRect.top = spacing;
		}
		outRect.bottom = spacing;
	}
}
