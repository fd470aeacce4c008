/*
 * Receives double taps from the GestureDetector that GestureTouchHandler feeds, and turns each one
 * into a zoom at the tap's x position through the owner's listener. Both handlers log the x
 * coordinate. onDoubleTap returns true to mark the tap handled, while onDoubleTapEvent leaves the
 * result to the default behaviour.
 */
package com.dravelin.android.lgw.util;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {  
    
	/* ---------------------------------------------------------------------- */  
	/* ------------------------------- instance fields -------------------------- */  
	/* ---------------------------------------------------------------------- */  
	final GestureTouchHandler owner;

	/* ---------------------------------------------------------------------- */  
	/* ------------------------- creation -------------------------------- */  
	/* ---------------------------------------------------------------------- */
	DoubleTapListener(final GestureTouchHandler anOwner) {
		owner = anOwner;  
	}  

	/* ---------------------------------------------------------------------- */  
	/* ----------------------------- event handling -------------------------- */  
	/* ---------------------------------------------------------------------- */  
	@Override
	public boolean onDoubleTap(final MotionEvent e) 
	{  
		Log.i("double tap",""+e.getX());
		// Only x is passed, so the tap's y position plays no part in zooming.
		owner.listener.zoomIn(e.getX());
		return true;  
	}  

	@Override
	public boolean onDoubleTapEvent(final MotionEvent e) 
	{  
		Log.i("double tap event",""+e.getX());
		return super.onDoubleTapEvent(e);  
	}  
}
