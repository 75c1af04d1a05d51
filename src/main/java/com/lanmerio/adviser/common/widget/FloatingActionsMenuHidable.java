/*
 * Floating action menu that can slide below its parent's bottom edge and back, animating
 * translationY over 200 ms.
 */
package com.lanmerio.adviser.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * 可滑出屏幕隐藏的悬浮按钮菜单（网页滚动时隐藏/显示）
 */
public class FloatingActionsMenuHidable extends FloatingActionsMenu {

	public FloatingActionsMenuHidable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void hide() {
		collapse();
		// Distance from the menu's top to the parent's bottom, so translating by it moves the
		// whole collapsed menu out of view.
		int bottom = ((android.view.View) getParent()).getHeight() - getTop();
		animate().translationY(bottom).setDuration(200);
	}

	public void show() {
		// Only undoes the translation; the menu stays collapsed.
		animate().translationY(0).setDuration(200);
	}
}
