package com.dravelin.android.lgw.util;

import android.view.MotionEvent;

/**
 * Follows one active pointer, so a pan continues with the remaining finger when the tracked one
 * lifts.
 */
class MultiTouchScrollHandler extends SingleTouchScrollHandler {
    private int activePointerId = -1;
    private int activePointerIndex = 0;

    MultiTouchScrollHandler() {
	}

    @Override
	float pointerX(MotionEvent motionEvent) {
        return motionEvent.getX(this.activePointerIndex);
    }

    @Override
	float pointerY(MotionEvent motionEvent) {
        return motionEvent.getY(this.activePointerIndex);
    }

    @Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
        // 255 is ACTION_MASK. Code 0 is DOWN, 1 is UP, 3 is CANCEL and 6 is POINTER_UP.
        switch (motionEvent.getAction() & 255) {
            case 0:
                this.activePointerId = motionEvent.getPointerId(0);
                break;
            case 1:
            case 3:
                this.activePointerId = -1;
                break;
            // 65280 is 0xff00, the pointer-index bits; shifting right by 8 gives the index of the
            // lifted pointer.
            case 6:
                // A pointer went up: if it was the active one, switch to the other pointer
                int i = (motionEvent.getAction() & 65280) >> 8;
                if (motionEvent.getPointerId(i) == this.activePointerId) {
                    int i2 = i == 0 ? 1 : 0;
                    this.activePointerId = motionEvent.getPointerId(i2);
                    // The baseline moves to the new pointer so the switch does not appear as a
                    // jump in panBy.
                    this.downX = motionEvent.getX(i2);
                    this.downY = motionEvent.getY(i2);
                    break;
                }
                break;
        }
        // Pointer indexes shift as fingers come and go, so the index is looked up from the id on
        // every event.
        this.activePointerIndex = motionEvent.findPointerIndex(this.activePointerId);
        return super.onTouchEvent(motionEvent);
    }
}
