package com.transsion.iad.core.platform.Admob;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.transsion.log.Logger;
import com.transsion.iad.core.AdError;
import com.transsion.iad.core.AdEventListener;
import com.transsion.iad.core.TAdManager;
import com.transsion.iad.core.util.ToastUtils;
import com.transsion.iad.core.impl.AdInterstitialHandler;
import com.transsion.iad.core.impl.IAdInterstitial;
import com.transsion.iad.core.model.AdInfo;

/**
 * Admob interstitial handler. Call setPlacementId and acceptAd before loadAd(), which is what
 * requests the ad; attachView then shows it.
 */
public class AdInterstitialAdmob extends IAdInterstitial implements AdInterstitialHandler {

    private InterstitialAd interstitialAd;
    private String adUnitId;
    private AdInfo adInfo;
    private long lastClickTime;
    private AdEventListener listener;

    public AdInterstitialAdmob(Context context) {
        super(context);
    }

    // true only when the AdMob SDK is on the classpath
    @Override
    public boolean isAvailable() {
        boolean isSelectedPlatform = false;
        try {
            Class.forName("com.google.android.gms.ads.InterstitialAd");
            isSelectedPlatform = true;
        } catch (Exception classNotExist) {
            isSelectedPlatform = false;

        }
        return isSelectedPlatform;
    }

    @Override
    public void loadAd() {
        // Every call replaces the InterstitialAd, so attachView always works on the latest
        // request.
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(adUnitId);
        ToastUtils.showToast("开始请求google Interstitial广告。");
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLeftApplication() {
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
            public void onAdLoaded() {
                // The listener hears ready before the impression is tracked against the fill
                // URL.
                if(listener != null) {
                    listener.onAdReady();
                }

                if(adInfo != null && !TextUtils.isEmpty(adInfo.getFillUrl())) {
                    TAdManager.getAdManagerImpl().createTrackRequest(null,adInfo.getFillUrl(),adInfo.getCacheNum(),-1f,-1f).execute();
                }


            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Logger.log( "google error code : " + i);
                if(listener != null) {
                    // Platform failures reach the listener with code -1, and the SDK code appears
                    // only in the message.
                    listener.onAdError(new AdError(-1,"google error code : " + i));
                }
            }

            @Override
            public void onAdClosed() {
                // The ad closing is reported to the listener as onAdLeftApplication.
                if(listener != null) {
                    listener.onAdLeftApplication();
                }
            }
        });
        // A load is requested only when this instance is neither loading nor loaded.
        if(!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void attachView(View container) {
        // Only a loaded ad is shown. Otherwise the call does nothing and no listener event fires.
        if(interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            // onAdClosed fires right after show() returns.
            if(listener != null) {
                listener.onAdClosed();
            }
        }
    }

    /**
     * Stores adInfo even when returning false, so the next request tracks against it. The result
     * is true only for ad type exactly 5 and a non-null placement id.
     */
    @Override
    public boolean acceptAd(AdInfo adInfo) {
        this.adInfo = adInfo;
        return this.adInfo != null && this.adInfo.getAdType() == 5 && this.adInfo.getPlacementId() != null;
    }

    /**
     * The ad unit ID is read by the next loadAd() call, so set it first.
     */
    @Override
    public void setPlacementId(String target) {
       this.adUnitId = target;
    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }
}
