/*
 * Forwards pinch gestures to zoomAt on the owning GestureTouchHandler's listener, passing the
 * detector's scale factor and horizontal focus point. Returning true lets the detector treat each
 * update as handled, so the next factor is measured from this event rather than accumulated. The
 * vertical focus point is not used.
 */
package com.dravelin.android.lgw.util;

import android.util.Log;
import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
	/* ---------------------------------------------------------------------- */  
	/* ------------------------------- instance fields -------------------------- */  
	/* ---------------------------------------------------------------------- */
	final GestureTouchHandler owner;
	
	/* ---------------------------------------------------------------------- */  
	/* ------------------------- creation -------------------------------- */  
	/* ---------------------------------------------------------------------- */
	ScaleListener(final GestureTouchHandler anOwner) 
	{
		owner = anOwner;  
	}
	
	/* ---------------------------------------------------------------------- */  
	/* ----------------------------- event handling -------------------------- */  
	/* ---------------------------------------------------------------------- */
	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		Log.i("SCALE","");
		owner.listener.zoomAt(detector.getScaleFactor(), detector.getFocusX());
		return true;// true = consume event
	}
}
