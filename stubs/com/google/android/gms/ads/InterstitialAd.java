// Plain stand-in for Google Mobile Ads (AdMob): an interstitial; fills as StubInventory decides.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        final boolean fill = StubInventory.fills(adUnitId);
        StubInventory.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = fill;
                if (adListener != null) {
                    if (fill) {
                        adListener.onAdLoaded();
                    } else {
                        adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                }
            }
        });
    }

    /** Shows the loaded ad once; a second show needs a new load. */
    public void show() {
        // Nothing appears and no listener is called, so onAdClosed never fires, while the SDK
        // shows the ad and calls it on dismissal.
        loaded = false;
    }
}
