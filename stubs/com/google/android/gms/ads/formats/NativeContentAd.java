// Plain stand-in for Google Mobile Ads (AdMob): a content native ad with its assets.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class NativeContentAd extends NativeAd {
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public NativeContentAd(String adUnitId, AdListener adListener) {
        super(adUnitId, adListener, "Story", "Read", 0xFFFF9800);
    }

    /**
     * Gives the same made-up logo for every ad, not the served ad's own.
     */
    public Image getLogo() {
        return image("logo", 64, 64, 0xFF795548);
    }
}
