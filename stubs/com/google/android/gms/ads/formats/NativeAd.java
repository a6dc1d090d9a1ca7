// Plain stand-in for Google Mobile Ads (AdMob): the base of native ads, with their texts (made from
// the unit id) and images. A click on a registered asset view is reported to the loader's
// AdListener as the ad leaving the app.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.StubInventory;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    final String adUnitId;
    private final AdListener adListener;
    private final String name;
    private final String action;
    private final int imageColor;

    NativeAd(String adUnitId, AdListener adListener, String name, String action, int imageColor) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
        this.name = name;
        this.action = action;
        this.imageColor = imageColor;
    }

    /**
     * Made from the unit id, so App with ca-app-pub-1/2 gives App 2, while the SDK returns the
     * advertiser's headline.
     */
    public CharSequence getHeadline() {
        return name + " " + adUnitId.substring(adUnitId.indexOf('/') + 1);
    }

    public CharSequence getBody() {
        return action + " " + getHeadline().toString().toLowerCase();
    }

    public CharSequence getCallToAction() {
        return action;
    }

    public List<Image> getImages() {
        return Collections.singletonList(image("image", 320, 200, imageColor));
    }

    void performClick() {
        if (adListener != null) {
            adListener.onAdLeftApplication();
        }
    }

    /**
     * The drawable is a flat colour here, not the picture at the URI as in the SDK.
     */
    Image image(String kind, int w, int h, int color) {
        return new Image(Uri.parse(StubInventory.imageUrl(adUnitId, kind, w, h)), new ColorDrawable(color));
    }

    public static class Image {
        private final Uri uri;
        private final Drawable drawable;

        Image(Uri uri, Drawable drawable) {
            this.uri = uri;
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
