package com.transsion.iad.core.platform.Admob;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.transsion.iad.core.AdEventListener;
import com.transsion.iad.core.util.ToastUtils;
import com.transsion.iad.core.impl.AdInterstitialHandler;
import com.transsion.iad.core.model.AdInfo;

/**
 * Admob banner handler. setPlacementId stores the unit ID, and loadAd() sends a plain AdRequest with
 * no extras.
 */
public class AdBannerAdmob implements AdInterstitialHandler {
    private String adUnitId="";
    private int status=0;
    private AdEventListener listener=null;
    private AdView adView;
    private AdInfo adInfo;

    // true only when the AdMob SDK is on the classpath
    @Override
    public boolean isAvailable() {
        boolean isvalid=false;
        try {
            Class.forName("com.google.android.gms.ads.AdView");
            isvalid=true;
        }catch (Exception e) {

        }
        return isvalid;
    }

    @Override
    public void loadAd() {
        ToastUtils.showToast("开始请求google banner广告。");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void attachView(View container) {

    }

    /**
     * Keeps adInfo even when the result is false. True needs ad type 5 and a placement id, the
     * same test as the Admob interstitial.
     */
    @Override
    public boolean acceptAd(AdInfo adInfo) {
        this.adInfo = adInfo;
        return this.adInfo != null && this.adInfo.getAdType() == 5 && this.adInfo.getPlacementId() != null;
    }

    @Override
    public void setPlacementId(String target) {
       adUnitId = target;
    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }
}
