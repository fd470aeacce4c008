/*
 * Extends single-touch scrolling to several pointers by reading coordinates from one tracked
 * active pointer. Before delegating each event, it updates the active pointer id and resolves that
 * pointer's current index.
 */
package com.dravelin.android.lgw.util;

import android.view.MotionEvent;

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
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.activePointerId = motionEvent.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A pointer went up: if it was the active one, switch to the other pointer
                int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (motionEvent.getPointerId(pointerIndex) == this.activePointerId) {
                    // If index 0 lifted, index 1 takes over; otherwise index 0 does.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    this.activePointerId = motionEvent.getPointerId(newPointerIndex);
                    // Resetting the baseline to the new pointer stops the next move from reporting
                    // the gap between the two fingers as a pan.
                    this.downX = motionEvent.getX(newPointerIndex);
                    this.downY = motionEvent.getY(newPointerIndex);
                    break;
                }
                break;
        }
        // Pointer indices can change between events, so the index is recomputed from the id each
        // time; after ACTION_UP the id is -1 and findPointerIndex returns -1.
        this.activePointerIndex = motionEvent.findPointerIndex(this.activePointerId);
        return super.onTouchEvent(motionEvent);
    }
}
