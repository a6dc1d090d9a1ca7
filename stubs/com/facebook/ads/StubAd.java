// Plain stand-in for Facebook Audience Network: what its ads share. A placement id of the form
// <app id>_<placement> (digits) fills; any other gets no fill. loadAd() tells the listener on the
// main thread, as the SDK does: onAdLoaded on fill, else onError with NO_FILL.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class StubAd implements Ad {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    final String placementId;
    AdListener listener;
    boolean loaded;

    StubAd(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        // Fill is decided from the id's form alone, with no network request, while the SDK asks
        // its servers.
        final boolean fill = placementId != null && placementId.matches("\\d+_\\d+");
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (listener != null) {
                    if (fill) {
                        listener.onAdLoaded(StubAd.this);
                    } else {
                        listener.onError(StubAd.this, AdError.NO_FILL);
                    }
                }
            }
        });
    }

    /** Image addresses on the local ad stand-in server, which draws them. */
    String imageUrl(String kind, int w, int h) {
        return com.velsatec.battery.ApiConfig.url("http://ads.adserver.example/ads/image/fb-" + placementId + "-" + kind + "_" + w + "x" + h + ".png");
    }
}
