// Plain stand-in for Facebook Audience Network: an interstitial. a(listener) sets the listener, a()
// loads, b() destroys, c() tells whether it loaded, d() shows it (reported as displayed).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void a(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void a() {
        final boolean fill = StubInventory.fills(placementId);
        StubInventory.post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (listener != null) {
                    if (fill) {
                        listener.a(InterstitialAd.this);
                    } else {
                        listener.a(InterstitialAd.this, AdError.NO_FILL);
                    }
                }
            }
        });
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
            listener.c(this);
        }
        return true;
    }
}
