// Plain stand-in for Google Mobile Ads (AdMob): decides fill for a unit id and delivers on the main
// thread, as the SDK does. A unit id of the form ca-app-pub-<publisher>/<unit> fills; any other
// gets no fill.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class StubInventory {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static boolean fills(String adUnitId) {
        return adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+");
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** Image addresses on the local ad stand-in server, which draws them. */
    public static String imageUrl(String adUnitId, String kind, int w, int h) {
        return com.velsatec.battery.ApiConfig.url("http://ads.adserver.example/ads/image/admob-" + adUnitId.replaceAll("[^0-9A-Za-z]", "") + "-" + kind + "_" + w + "x" + h + ".png");
    }
}
