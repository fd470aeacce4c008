/*
 * Base scroll handler that turns touch moves into panBy calls. pointerX, pointerY and canScroll
 * are hooks that a subclass can override.
 */
package com.dravelin.android.lgw.util;

import android.view.MotionEvent;

class SingleTouchScrollHandler extends VersionedGestureDetector {
	float downX;

	float downY;

	SingleTouchScrollHandler() {
	}

	boolean canScroll() {
		return true;
	}

	float pointerX(MotionEvent ev) {
		return ev.getX();
	}

	float pointerY(MotionEvent ev) {
		return ev.getY();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Each move reports the change since the previous event, then resets the baseline.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.downX = pointerX(ev);
			this.downY = pointerY(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			float x = pointerX(ev);
			float y = pointerY(ev);
			if (canScroll()) {
				this.listener.panBy(x - this.downX, y - this.downY);
			}
			this.downX = x;
			this.downY = y;
			break;
		}
		// Every event is reported as consumed, including ones the switch ignores.
		return true;
	}
}
