/*
 * Bottom-anchored DialogFragment built in code: a vertical stack of option rows above a separate
 * cancel row. The builder writes titles, the touch-outside flag and the listener straight into a
 * new instance, and show() adds it to the FragmentManager. An option click clears isCancel before
 * dismissing, so the single onDismiss callback can tell an option choice (false) from cancel, back
 * or an outside tap (true), and the option index is reported right after.
 */
package com.lanmerio.adviser.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmerio.adviser.R;

/**
 * 底部弹出的选项菜单：点击选项报告其序号（从 0 起），取消或点外部则关闭
 */
public class ActionSheet extends DialogFragment {

	/**
	 * onDismiss comes for every close, and onOtherButtonClick only for option rows.
	 */
	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	private String cancelTitle;
	private String[] otherTitles;
	private boolean cancelableOnTouchOutside;
	private ActionSheetListener listener;
	/**
	 * Starts true and only an option click clears it, so every other way of closing reports a
	 * cancel.
	 */
	private boolean isCancel = true;

	/**
	 * The sheet it builds starts with an empty option list and no cancel title.
	 */
	public static ActionSheetBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new ActionSheetBuilder(fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = getActivity();
		// Density turns dp into pixels; 10 dp at density 3 is 30 px.
		float d = context.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding((int) (10 * d), 0, (int) (10 * d), (int) (10 * d));
		// Options are added first and in order, so getChildAt(i) is the option view just added.
		for (int i = 0; i < otherTitles.length; i++) {
			final int index = i;
			root.addView(button(context, otherTitles[i], d), params(d, 1));
			root.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set before dismiss() so that onDismiss reports false for an option choice.
					isCancel = false;
					dismiss();
					if (listener != null) {
						listener.onOtherButtonClick(ActionSheet.this, index);
					}
				}
			});
		}
		TextView cancel = button(context, cancelTitle, d);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// A 10 dp top margin sets cancel apart from the options, which have only 1 dp between
		// them.
		root.addView(cancel, params(d, 10));

		Dialog dialog = new Dialog(context, R.style.mydialogstyle);
		dialog.setContentView(root);
		// Takes the builder's flag; its default false keeps the sheet open on outside taps.
		dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DatePickPopupAnimation);
		// Full width and content height, anchored to the bottom edge.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	private static TextView button(Context context, String title, float d) {
		TextView tv = new TextView(context);
		tv.setText(title);
		tv.setTextSize(17);
		tv.setTextColor(Color.parseColor("#007AFF"));
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(Color.WHITE);
		tv.setMinHeight((int) (48 * d));
		return tv;
	}

	/**
	 * topDp is in dp and is converted with density d.
	 */
	private static LinearLayout.LayoutParams params(float d, int topDp) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = (int) (topDp * d);
		return lp;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs for every dismissal, including option clicks, which also get onOtherButtonClick.
		if (listener != null) {
			listener.onDismiss(this, isCancel);
		}
	}

	public static class ActionSheetBuilder {
		private final FragmentManager fragmentManager;
		private final ActionSheet sheet = new ActionSheet();

		ActionSheetBuilder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
			// An empty array lets onCreateDialog's loop run with no options set.
			sheet.otherTitles = new String[0];
		}

		public ActionSheetBuilder setCancelButtonTitle(String title) {
			sheet.cancelTitle = title;
			return this;
		}

		public ActionSheetBuilder setOtherButtonTitles(String... titles) {
			// The array is kept as given; calling with no arguments gives an empty array and no
			// option rows, while an explicit null fails in onCreateDialog.
			sheet.otherTitles = titles;
			return this;
		}

		public ActionSheetBuilder setCancelableOnTouchOutside(boolean cancelable) {
			sheet.cancelableOnTouchOutside = cancelable;
			return this;
		}

		public ActionSheetBuilder setListener(ActionSheetListener listener) {
			sheet.listener = listener;
			return this;
		}

		public ActionSheet show() {
			// Each sheet is added under the same tag "actionSheet".
			sheet.show(fragmentManager, "actionSheet");
			return sheet;
		}
	}
}
