// Plain stand-in for Facebook Audience Network: the interstitial listener; c(ad) displayed, d(ad)
// dismissed.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void c(Ad ad);

    void d(Ad ad);
}
