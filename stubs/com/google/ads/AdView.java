// Stands in for the AdMob SDK's AdView: a plain view showing a solid placeholder with the word "Ad".
package com.google.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * This ignores the ad unit and ad size that the SDK's AdView reads from the layout attributes.
     * It fills the view with a placeholder at least 50dp tall.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF607D8B);
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20 * getResources().getDisplayMetrics().density);
    }

    public void setAdListener(AdListener adListener) { listener = adListener; }

    /** Loads an ad: reports it as received at once. */
    public void loadAd(AdRequest request) {
        if (listener != null) listener.onReceiveAd(this);
    }

    public void destroy() { listener = null; }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText("Ad", getWidth() / 2f, (getHeight() + paint.getTextSize() * 0.7f) / 2f, paint);
    }
}
