/*
 * Progress dialog built in code, a spinner above a message line in a theme the caller picks;
 * setMessage changes the text while it shows.
 */
package com.lanmerio.adviser.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class DialogLoad extends Dialog {

	private final TextView tvMessage;

	public DialogLoad(Context context, int themeResId, String message) {
		super(context, themeResId);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 16 dp of padding on every side, converted to pixels with the screen density.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		tvMessage = new TextView(context);
		layout.addView(tvMessage);
		setContentView(layout);
		// Outside taps do not close it, but back still cancels unless the caller also calls
		// setCancelable(false).
		setCanceledOnTouchOutside(false);
		tvMessage.setText(message);
	}

	public void setMessage(String message) {
		tvMessage.setText(message);
	}
}
