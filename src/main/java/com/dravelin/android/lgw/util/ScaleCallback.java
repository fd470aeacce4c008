package com.dravelin.android.lgw.util;

// zoom and pan callback interface  
public interface ScaleCallback {  
	/**
	 * xPivot and xAt are horizontal positions; no vertical pivot is passed.
	 */
	public void zoomAt(float factor, float xPivot);  
	public void panBy(float px, float py);  
	public void zoomIn(float xAt);
}
