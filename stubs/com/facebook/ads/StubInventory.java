// Plain stand-in for Facebook Audience Network: decides fill for a placement id and delivers on the
// main thread, as the SDK does. A placement id of the form <app id>_<placement> (digits) fills; any
// other gets no fill.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

class StubInventory {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static boolean fills(String placementId) {
        return placementId != null && placementId.matches("\\d+_\\d+");
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    /** Image addresses on the local ad stand-in server, which draws them. */
    static String imageUrl(String placementId, String kind, int w, int h) {
        return com.velsatec.battery.ApiConfig.url("http://ads.adserver.example/ads/image/fb-" + placementId + "-" + kind + "_" + w + "x" + h + ".png");
    }
}
