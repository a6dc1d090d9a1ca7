// Plain stand-in for Facebook Audience Network: the interstitial listener; only the members the app
// calls.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
