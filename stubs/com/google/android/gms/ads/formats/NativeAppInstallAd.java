// Plain stand-in for Google Mobile Ads (AdMob): an app-install native ad with its assets.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class NativeAppInstallAd extends NativeAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(String adUnitId, AdListener adListener) {
        super(adUnitId, adListener, "App", "Install", 0xFF009688);
    }

    public Image getIcon() {
        return image("icon", 64, 64, 0xFF3F51B5);
    }
}
