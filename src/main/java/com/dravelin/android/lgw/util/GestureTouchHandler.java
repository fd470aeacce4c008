/*
 * Adds pinch zoom and double-tap zoom on top of MultiTouchScrollHandler. Each touch event goes to
 * the scale detector first, then to the tap detector, then to the base handler, and only the base
 * handler's result is returned. Both listeners receive this handler and call zoom methods on its
 * listener. canScroll reports false while a pinch is in progress.
 */
package com.dravelin.android.lgw.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

class GestureTouchHandler extends MultiTouchScrollHandler  
{  
	/* ---------------------------------------------------------------------- */  
	/* ------------------------------- instance fields -------------------------- */  
	/* ---------------------------------------------------------------------- */  
	private GestureDetector tapDetector;
	private ScaleGestureDetector scaleDetector;
  
	/* ---------------------------------------------------------------------- */  
	/* ------------------------- creation -------------------------------- */  
	/* ---------------------------------------------------------------------- */  
	public GestureTouchHandler( final Context ctx ) 
	{  
		super();  
        // Both detectors are built once per handler, and the context is not kept after
        // construction.
        tapDetector = new GestureDetector(ctx, new DoubleTapListener(this));  
        scaleDetector = new ScaleGestureDetector(ctx, new ScaleListener(this));  
	}
	/* ---------------------------------------------------------------------- */  
	/* ------------------------------- protocol --------------------------------- */  
	/* ---------------------------------------------------------------------- */  
	@Override
	boolean canScroll()  
	{  
		return !scaleDetector.isInProgress();  
	}  
	/* ---------------------------------------------------------------------- */  
	/* ------------------------------------ event --------------------------------- */  
	/* ---------------------------------------------------------------------- */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{  
		// Feeding the scale detector first keeps isInProgress current for any canScroll check made
		// while the base handler processes the same event.
		scaleDetector.onTouchEvent(event);  
		tapDetector.onTouchEvent(event);  
		return super.onTouchEvent(event);  
	}
}
