/*
 * Subclass of the library FloatingActionButton with only the XML-inflation constructor, placed in
 * this app's package.
 */
package com.lanmerio.adviser.common.widget.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 悬浮菜单里的按钮
 */
public class FloatingActionButton extends com.getbase.floatingactionbutton.FloatingActionButton {

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
