package com.dravelin.android.lgw.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

/**
 * A wrapper for getting different versions of the gesture detector.
 *  
 */
public abstract class VersionedGestureDetector {

    ScaleCallback listener;

    public abstract boolean onTouchEvent(MotionEvent ev);

    /**
     * Create a VersionedGestureDetector for the current OS version.
     * 
     * @param context
     * @param listener
     * @return a VersionedGestureDetector
     */
    public static VersionedGestureDetector create(Context context, ScaleCallback listener) {
        // Build.VERSION.SDK is the string form of the API level, so it is parsed here.
        int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        
        VersionedGestureDetector detector = null;

        // Below Eclair uses single touch. Eclair up to Froyo uses multitouch. Froyo and later use
        // GestureTouchHandler, the only one given the context.
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
        	detector = new SingleTouchScrollHandler();
        } else if (sdkVersion < Build.VERSION_CODES.FROYO) {
            detector = new MultiTouchScrollHandler();
        } else {
        	detector = new GestureTouchHandler(context);
        }
        
        Log.d("VersionedGestureDetector", "Created new "
                + String.valueOf(detector.getClass()));
        // The listener is assigned after construction, so no constructor can use it.
        detector.listener = listener;
        return detector;
    }
}
