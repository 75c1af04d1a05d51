/*
 * ScrollView that, while at the top, turns downward drags into extra height for a header ImageView
 * the caller supplies, and puts the height back on release or cancel.
 */
package com.lanmerio.adviser.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 顶部下拉时头图拉长（带阻尼），松手恢复的 ScrollView
 */
public class DampView extends ScrollView {

	private ImageView imageView;
	private int imageHeight;
	private float startY = -1;

	public DampView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (imageView != null) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// Only when scrolled to the top; the first such move records the anchor Y and
					// the header's original height.
					if (getScrollY() == 0) {
						if (startY < 0) {
							startY = ev.getY();
							imageHeight = imageView.getHeight();
						}
						float dy = ev.getY() - startY;
						if (dy > 0) {
							// Height grows by a third of the drag, so 90 px down adds 30 px;
							// returning true keeps the ScrollView from handling this move.
							setImageHeight(imageHeight + (int) (dy / 3));
							return true;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// startY is -1 when no stretch began, so only a stretched header is reset.
					if (startY >= 0) {
						setImageHeight(imageHeight);
						startY = -1;
					}
					break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setImageHeight(int height) {
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.height = height;
		imageView.setLayoutParams(lp);
	}
}
