// Plain stand-in for Google Mobile Ads (AdMob): a content native ad with its assets.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

public class NativeContentAd extends NativeAd {
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public NativeContentAd(String adUnitId, AdListener adListener) {
        super(adUnitId, adListener);
    }

    public CharSequence getHeadline() {
        return "Story " + adUnitId.substring(adUnitId.indexOf('/') + 1);
    }

    public CharSequence getBody() {
        return "Read story " + adUnitId.substring(adUnitId.indexOf('/') + 1);
    }

    public CharSequence getCallToAction() {
        return "Read";
    }

    public Image getLogo() {
        return image("logo", 64, 64, 0xFF795548);
    }

    public List<Image> getImages() {
        return Collections.singletonList(image("image", 320, 200, 0xFFFF9800));
    }
}
