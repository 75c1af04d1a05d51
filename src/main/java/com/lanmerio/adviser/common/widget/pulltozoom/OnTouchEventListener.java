/*
 * Callback for code that wants to be handed a MotionEvent.
 */
package com.lanmerio.adviser.common.widget.pulltozoom;

import android.view.MotionEvent;

public interface OnTouchEventListener {
    public void onTouchEvent(MotionEvent motionEvent);
}
