package com.transsion.iad.core.platform.facebook;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.transsion.log.Logger;
import com.transsion.iad.core.AdEventListener;
import com.transsion.iad.core.TAdManager;
import com.transsion.iad.core.util.AdUtils;
import com.transsion.iad.core.util.ToastUtils;
import com.transsion.iad.core.impl.AdInterstitialHandler;
import com.transsion.iad.core.impl.IAdInterstitial;
import com.transsion.iad.core.model.AdInfo;

/**
 * Facebook interstitial handler. setPlacementId sets the placement ID and acceptAd sets adInfo.
 * loadAd() builds and requests the ad, and attachView shows it.
 */
public class AdInterstitialFacebook extends IAdInterstitial implements AdInterstitialHandler {

    private InterstitialAd interstitialAd;
    private String placementId;
    private AdInfo adInfo;
    private long lastClickTime;
    private AdEventListener listener;

    public AdInterstitialFacebook(Context context) {
        super(context);
    }

    // true only when the Facebook ads SDK is on the classpath
    @Override
    public boolean isAvailable() {
        boolean isSelectedPlatform = false;
        try {
            Class.forName("com.facebook.ads.InterstitialAd");
            isSelectedPlatform = true;
        } catch (Exception classNotExist) {
            isSelectedPlatform = false;

        }
        return isSelectedPlatform;
    }

    @Override
    public void loadAd() {
        ToastUtils.showToast("facebook Interstitial广告。");
        // A fresh InterstitialAd is built on every call, so the placement ID must already be set.
        interstitialAd = new InterstitialAd(getContext(), placementId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.log(adError.getErrorMessage());
                com.transsion.iad.core.AdError error = null;
                if(adError != null) {
                    // The SDK error code is mapped through AdUtils.errorFromCode before it reaches
                    // the listener.
                    error = AdUtils.errorFromCode(adError.getErrorCode());
                }

                if(listener != null) {
                    listener.onAdError(error);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Ready reaches the listener before the impression is tracked against the fill
                // URL.
                if (listener != null) {
                    listener.onAdReady();
                }

                if (adInfo != null && !TextUtils.isEmpty(adInfo.getFillUrl())) {
                    TAdManager.getAdManagerImpl().createTrackRequest(null,adInfo.getFillUrl(),adInfo.getCacheNum(),-1f,-1f).execute();
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                long now = System.currentTimeMillis();
                // ignore repeated clicks within two seconds
                if (now - lastClickTime > 2000) {
                    if(adInfo != null && !TextUtils.isEmpty(adInfo.getClickUrl())) {
                        TAdManager.getAdManagerImpl().createTrackRequest(null,adInfo.getClickUrl(),adInfo.getCacheNum(),-1f,-1f).execute();
                    }

                    lastClickTime = now;
                    if(listener != null) {
                        listener.onAdClicked();
                    }
                }

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Clearing the field makes attachView do nothing until loadAd() runs again, so
                // one request is shown at most once.
                interstitialAd.destroy();
                interstitialAd = null;
                if(listener != null) {
                    // This event is reported to the listener as onAdLeftApplication.
                    listener.onAdLeftApplication();
                }

            }
        });
        interstitialAd.loadAd();

    }

    @Override
    public void attachView(View container) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            // onAdClosed fires right after the show call, and only when interstitialAd.isAdLoaded() held.
            if(listener != null) {
                listener.onAdClosed();
            }
        }
    }

    /**
     * Facebook handlers accept ad type 4, where Admob ones accept 5. adInfo is kept even when
     * the result is false.
     */
    @Override
    public boolean acceptAd(AdInfo adInfo) {
        this.adInfo = adInfo;
        return this.adInfo.getAdType() == 4 && this.adInfo.getPlacementId() != null;
    }

    @Override
    public void setPlacementId(String target) {
        this.placementId = target;
    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }
}
