/*
 * Requests AdMob native ads through an AdLoader and turns each loaded ad into an AdItem for the
 * listener. acceptAd stores adInfo, and resolveAdTypes reads it at the start of loadAd to decide
 * which native kinds the loader asks for. setPlacementId supplies the ad unit id the loader is
 * built with, so both calls belong before loadAd. Load callbacks track the fill URL, a single
 * shared AdListener handles failures and clicks, and attachView tracks the log URL.
 */
package com.transsion.iad.core.platform.Admob;

import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.transsion.log.Logger;
import com.transsion.iad.core.AdError;
import com.transsion.iad.core.AdEventListener;
import com.transsion.iad.core.TAdManager;
import com.transsion.iad.core.util.AdUtils;
import com.transsion.iad.core.util.ScreenBounds;
import com.transsion.iad.core.util.ToastUtils;
import com.transsion.iad.core.impl.AdInterstitialHandler;
import com.transsion.iad.core.model.AdInfo;
import com.transsion.iad.core.model.AdItem;

/**
 * Admob native handler. The AdMob type in adInfo decides which native kinds are requested, so call
 * acceptAd before loadAd().
 */
public class AdNativeAdmob implements AdInterstitialHandler {
    private String adUnitId;
    private AdEventListener listener;
    private AdInfo adInfo;
    /**
     * Set by resolveAdTypes on each load, these flags decide which native kinds the AdLoader
     * registers before it is built.
     */
    private boolean installEnabled = false;
    private boolean contentEnabled = false;

    // true only when the AdMob native ad classes are on the classpath
    @Override
    public boolean isAvailable() {
        boolean isSelectedPlatform = false;
        try {
            Class.forName("com.google.android.gms.ads.formats.NativeAppInstallAd");
            Class.forName("com.google.android.gms.ads.formats.NativeContentAd");
            isSelectedPlatform = true;
        } catch (Exception classNotExist) {
            isSelectedPlatform = false;

        }
        return isSelectedPlatform;
    }

    @Override
    public void loadAd() {
        // This runs first so the builder below sees flags that match the current adInfo. If
        // neither flag ends up true, no forAppInstallAd or forContentAd listener is registered
        // before build.
        resolveAdTypes();
        // Uses the application context from TAdManager rather than a caller's context. adUnitId is
        // whatever setPlacementId stored, and it is null until that call.
        AdLoader.Builder builder = new AdLoader.Builder(TAdManager.getAppContext(), adUnitId);
        ToastUtils.showToast("开始请求google Native广告。");
        if (installEnabled) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    AdItem ad = AdUtils.toAdModel(appInstallAd);
                    ToastUtils.showToast("请求google AppInstallAd广告成功。");
                    if(adInfo != null) {
                        if(!TextUtils.isEmpty(adInfo.getFillUrl())) {
                            TAdManager.getAdManagerImpl().createTrackRequest(null,adInfo.getFillUrl(),adInfo.getCacheNum(),-1f,-1f).execute();
                        }

                        // The AdMob kind is recorded on the item only when adInfo is present;
                        // without adInfo the item reaches the listener without setAdmobAd being
                        // called.
                        ad.setAdmobAd(AdTypeAdmob.ADMOB_AD_TYPE_FOR_INSTALL);
                    }

                    if(listener != null) {
                        listener.onAdLoaded(ad);
                    }
                }
            });
        }

        if (contentEnabled) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    AdItem ad = AdUtils.toAdModel(contentAd);
                    ToastUtils.showToast("请求google ContentAd广告成功。");
                    if(adInfo != null) {
                        if(!TextUtils.isEmpty(adInfo.getFillUrl())) {
                            TAdManager.getAdManagerImpl().createTrackRequest(null,adInfo.getFillUrl(),adInfo.getCacheNum(),-1f,-1f).execute();
                        }

                        ad.setAdmobAd(AdTypeAdmob.ADMOB_AD_TYPE_FOR_CONTENT);
                    }
                    if(listener != null) {
                        listener.onAdLoaded(ad);
                    }

                }
            });
        }

        // One AdListener serves both native kinds, so failure and click events carry no indication
        // of which kind they came from.
        AdListener adLoaderListner = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                ToastUtils.showToast("Failed to load native ad: "
                        + errorCode);
                Logger.log( "google error code : " + errorCode);
                if(listener != null) {
                    // Failures use code -3 with the AdMob code in the message; errorCode 3, for
                    // example, gives the message "Failed to load native ad : 3".
                    listener.onAdError(new AdError(-3,"Failed to load native ad : " + errorCode));
                }
            }
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

                if (adInfo != null && !TextUtils.isEmpty(adInfo.getClickUrl())) {
                    // The click URL is tracked only when the last touch point, held in
                    // ScreenBounds' static touchX and touchY, lies inside the screen. The listener
                    // still hears onAdClicked either way.
                    if (ScreenBounds.isInScreen(ScreenBounds.touchX, ScreenBounds.touchY)) {
                        TAdManager.getAdManagerImpl().createTrackRequest(null,adInfo.getClickUrl(),adInfo.getCacheNum(),-1f,-1f).execute();

                    }
                }

                if(listener != null) {
                    listener.onAdClicked();
                }
            }
        };

        AdLoader adLoader = builder.withAdListener(adLoaderListner).build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);

    }

    /**
     * No view is bound here. Tracking against the log URL and onAdClosed both happen only
     * when adInfo has a non-empty log URL.
     */
    @Override
    public void attachView(View container) {
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getLogUrl())) {
            TAdManager.getAdManagerImpl().createTrackRequest(null,adInfo.getLogUrl(),adInfo.getCacheNum(),-1f,-1f).execute();
            if(listener != null) {
                listener.onAdClosed();
            }
        }
    }

    /**
     * Keeps adInfo even when the result is false. True needs ad type 5 and a placement id.
     */
    @Override
    public boolean acceptAd(AdInfo adInfo) {
        this.adInfo = adInfo;
        return this.adInfo != null && this.adInfo.getAdType() == 5 && this.adInfo.getPlacementId() != null;
    }

    @Override
    public void setPlacementId(String target) {
        this.adUnitId = target;
    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    // AdMob type 1 requests both kinds, 2 only content ads, 3 only app install ads
    private void resolveAdTypes() {
        // With null adInfo the flags keep the values from the previous load, or false before any
        // load.
        if (adInfo != null) {
            // Any other AdMob type, such as 0 or 4, turns both kinds off and leaves no native kind
            // enabled.
            contentEnabled = adInfo.getAdmobAdType() == 1 || adInfo.getAdmobAdType() == 2;
            installEnabled = adInfo.getAdmobAdType() == 1 || adInfo.getAdmobAdType() == 3;
        }
    }
}
