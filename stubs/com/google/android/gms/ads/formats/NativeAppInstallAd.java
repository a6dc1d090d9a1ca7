// Plain stand-in for Google Mobile Ads (AdMob): an app-install native ad with its assets.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(String adUnitId, AdListener adListener) {
        super(adUnitId, adListener);
    }

    public CharSequence getHeadline() {
        return "App " + adUnitId.substring(adUnitId.indexOf('/') + 1);
    }

    public CharSequence getBody() {
        return "Install app " + adUnitId.substring(adUnitId.indexOf('/') + 1);
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return image("icon", 64, 64, 0xFF3F51B5);
    }

    public List<Image> getImages() {
        return Collections.singletonList(image("image", 320, 200, 0xFF009688));
    }
}
