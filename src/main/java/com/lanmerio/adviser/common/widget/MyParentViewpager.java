/*
 * Plain ViewPager subclass with only the XML-inflation constructor and no touch handling of its
 * own.
 */
package com.lanmerio.adviser.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 外层 ViewPager（每页内还有一个图片 ViewPager；子页能滑动时先给子页）
 */
public class MyParentViewpager extends ViewPager {

	public MyParentViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
