// Plain stand-in for Facebook Audience Network: an interstitial. a(listener) sets the listener, a()
// loads (StubAd), b() destroys, c() tells whether it loaded, d() shows it (reported as displayed).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends StubAd {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void a(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void b() {
        loaded = false;
        listener = null;
    }

    public boolean c() {
        return loaded;
    }

    public boolean d() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            ((InterstitialAdListener) listener).c(this);
        }
        return true;
    }
}
