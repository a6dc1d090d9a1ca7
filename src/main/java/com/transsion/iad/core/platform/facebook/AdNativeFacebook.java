/*
 * Requests one Facebook native ad, hands it to the listener as an AdItem, and later binds it to a
 * view for interaction. acceptAd stores adInfo only when it is non-null, and loadAd returns early
 * without adInfo. Otherwise loadAd builds a NativeAd from the app context and the placement id.
 * The load callback tracks the fill URL and the click callback tracks the click URL. attachView
 * registers the loaded ad on the container and tracks the log URL.
 */
package com.transsion.iad.core.platform.facebook;

import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.transsion.log.Logger;
import com.transsion.iad.core.AdEventListener;
import com.transsion.iad.core.TAdManager;
import com.transsion.iad.core.util.AdUtils;
import com.transsion.iad.core.util.ToastUtils;
import com.transsion.iad.core.impl.AdInterstitialHandler;
import com.transsion.iad.core.model.AdInfo;
import com.transsion.iad.core.model.AdItem;

/**
 * Facebook native handler. loadAd() requests the ad, and attachView binds the loaded ad to the
 * given container.
 */
public class AdNativeFacebook implements AdInterstitialHandler {
    private String placementId;
    private NativeAd nativeAd;
    private AdEventListener listener;
    private AdInfo adInfo;

    // true only when the Facebook ads SDK is on the classpath
    @Override
    public boolean isAvailable() {
        boolean isSelectedPlatform = false;
        try {
            Class.forName("com.facebook.ads.NativeAd");
            isSelectedPlatform = true;
        } catch (Exception classNotExist) {
            isSelectedPlatform = false;

        }
        return isSelectedPlatform;
    }

    @Override
    public void loadAd() {

        // Without adInfo nothing is requested and no listener event fires, so acceptAd must
        // come first.
        if (adInfo == null) {
            return;
        }

        // Each call creates a new NativeAd and replaces the previous reference, so attachView
        // works only with the latest request. placementId is null until setPlacementId runs.
        nativeAd = new NativeAd(TAdManager.getAppContext(), placementId);
        ToastUtils.showToast("开始请求facebook Native广告。");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.log(adError.getErrorMessage());
                 com.transsion.iad.core.AdError error = null;
                if(adError != null) {
                    // The Facebook error code is mapped to the library's own AdError by
                    // AdUtils.errorFromCode before the listener hears it.
                    error = AdUtils.errorFromCode(adError.getErrorCode());
                }

                if(listener != null) {
                    listener.onAdError(error);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A null ad produces no toast, no fill tracking and no onAdLoaded call.
                if (ad != null) {
                    ToastUtils.showToast("请求facebook Native广告成功。");
                    AdItem adItem = AdUtils.toAdModel(ad);
                    if(adInfo != null && !TextUtils.isEmpty(adInfo.getFillUrl())) {
                        TAdManager.getAdManagerImpl().createTrackRequest(null,adInfo.getFillUrl(),adInfo.getCacheNum(),-1f,-1f).execute();
                    }
                    if(listener != null) {
                        listener.onAdLoaded(adItem);
                    }

                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Unlike the interstitial handlers, clicks are not debounced here. Every callback
                // tracks the click URL and notifies the listener.
                if(adInfo != null && !TextUtils.isEmpty(adInfo.getClickUrl())) {
                    TAdManager.getAdManagerImpl().createTrackRequest(null,adInfo.getClickUrl(),adInfo.getCacheNum(),-1f,-1f).execute();
                }

                if(listener != null) {
                    listener.onAdClicked();
                }

            }
        });
        nativeAd.loadAd();

    }

    @Override
    public void attachView(View container) {
        // Binding happens only when nativeAd exists and nativeAd.isAdLoaded() holds.
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            nativeAd.registerViewForInteraction(container);

            // Tracking and onAdClosed both need a non-empty log URL, but the view is bound
            // regardless.
            if (adInfo != null && !TextUtils.isEmpty(adInfo.getLogUrl())) {
                TAdManager.getAdManagerImpl().createTrackRequest(null,adInfo.getLogUrl(),adInfo.getCacheNum(),-1f,-1f).execute();
                if(listener != null) {
                    listener.onAdClosed();
                }
            }

        }
    }

    @Override
    public boolean acceptAd(AdInfo adInfo) {
        // A null argument returns false and keeps the earlier adInfo, whereas the Admob handlers
        // overwrite it with null.
        if(adInfo != null) {
            this.adInfo = adInfo;
            return this.adInfo != null && this.adInfo.getAdType() == 4 && this.adInfo.getPlacementId() != null;
        }
        return false;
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
