// Plain stand-in for Google Mobile Ads (AdMob): the base of native ads, with their images. A click on a
// registered asset view is reported to the loader's AdListener as the ad leaving the app.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.StubInventory;

public abstract class NativeAd {
    final String adUnitId;
    private final AdListener adListener;

    NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    void performClick() {
        if (adListener != null) {
            adListener.onAdLeftApplication();
        }
    }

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
