package com.transsion.iad.core.impl;

import android.view.View;

import com.transsion.iad.core.AdEventListener;
import com.transsion.iad.core.model.AdInfo;

/**
 * Contract for an object that loads ad content into an attached view, reports events and reports
 * whether its ad platform is available.
 */
public interface AdInterstitialHandler {

    void attachView(View view);

    void setListener(AdEventListener listener);

    void setPlacementId(String placementId);

    boolean acceptAd(AdInfo adInfo);

    void loadAd();

    boolean isAvailable();


}
