/*
 * Toggle switch drawn as a rounded track with a white knob. A click only asks the listener to turn
 * on or off; the drawing changes when the owner then calls setState.
 */
package com.lanmerio.adviser.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点击时通知监听者（由监听者调用 setState 改变状态）
 */
public class SwitchView extends View implements View.OnClickListener {

	public interface OnStateChangedListener {
		void toggleToOn();

		void toggleToOff();
	}

	/**
	 * Only setState changes this, so the view shows whatever the owner last set.
	 */
	private boolean opened;
	private OnStateChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setState(boolean isOpened) {
		opened = isOpened;
		invalidate();
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Chooses the callback from the current state: on asks for off, off asks for on.
		if (opened) {
			listener.toggleToOff();
		} else {
			listener.toggleToOn();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Default size 50×30 dp when the parent leaves it open; resolveSize applies exact or
		// at-most limits.
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		rect.set(0, 0, getWidth(), h);
		paint.setColor(opened ? Color.parseColor("#4CD864") : Color.parseColor("#E5E5E5"));
		// A corner radius of half the height rounds the track ends; the knob radius is 2 px less
		// and it sits at the left end when off, right end when on, so at height 90 px it has
		// radius 43 at x = 45 or width − 45.
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		float r = h / 2 - 2;
		canvas.drawCircle(opened ? getWidth() - h / 2 : h / 2, h / 2, r, paint);
	}
}
