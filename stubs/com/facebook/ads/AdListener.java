// Plain stand-in for Facebook Audience Network: the ad listener; only the members the app calls.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
