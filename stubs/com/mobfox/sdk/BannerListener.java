// Stands in for the MobFox SDK's banner listener.
package com.mobfox.sdk;

public interface BannerListener {
    void noAdFound();

    void bannerLoadFailed(RequestException error);

    void bannerLoadSucceeded();

    void adClicked();
}
