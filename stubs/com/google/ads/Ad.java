// Stands in for the AdMob SDK's ad.
package com.google.ads;

/**
 * This is empty, unlike the SDK's Ad, which declares methods such as loadAd.
 */
public interface Ad {
}
