/*
 * Accepts ads without showing them. acceptAd stores the AdInfo and returns true only for ad types
 * 1, 2, 3, 6 and 7. loadAd and attachView are empty, so the listener is never called.
 */
package com.transsion.iad.core.platform.gemini;

import android.view.View;

import com.transsion.iad.core.AdEventListener;
import com.transsion.iad.core.impl.AdInterstitialHandler;
import com.transsion.iad.core.model.AdInfo;

public class StubAdInterstitial implements AdInterstitialHandler {

    private AdEventListener listener;
    private String placementId;
    private AdInfo adItem;

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void loadAd() {

    }

    @Override
    public void attachView(View view) {

    }

    /**
     * The item is kept even when its type is unsupported, and a null item throws when its type is
     * read.
     */
    @Override
    public boolean acceptAd(AdInfo adItem) {
        this.adItem = adItem;
        boolean supported;
        switch (adItem.getAdType()) {
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
                supported = true;
                break;
            default:
                supported = false;
                break;
        }
        return supported;
    }

    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }
}
