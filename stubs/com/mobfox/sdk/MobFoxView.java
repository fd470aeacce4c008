// Stands in for the MobFox SDK's ad view: it never has an ad.
package com.mobfox.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MobFoxView extends View {
    public MobFoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the listener, which is told at once that there is no ad. */
    public void setBannerListener(BannerListener listener) {
        // The listener is called synchronously inside the setter, with no request made. The SDK
        // reports no ad only after a request.
        listener.noAdFound();
    }
}
