package com.transsion.iad.core.platform.facebook;

import android.view.View;

import com.facebook.ads.AdView;
import com.transsion.iad.core.AdEventListener;
import com.transsion.iad.core.util.ToastUtils;
import com.transsion.iad.core.impl.AdInterstitialHandler;
import com.transsion.iad.core.model.AdInfo;

/**
 * Facebook banner handler. setPlacementId stores the placement ID, and loadAd() calls
 * adView.destroy().
 */
public class AdBannerFacebook implements AdInterstitialHandler {
    private AdView adView;
    private String placementId;
    private AdEventListener listener;
    private AdInfo adInfo;
    // true only when the Facebook ads SDK is on the classpath
    @Override
    public boolean isAvailable() {
        boolean isvalid=false;
        try {
            Class.forName("com.facebook.ads.AdView");
            isvalid=true;
        }catch (Exception e) {

        }
        return isvalid;
    }

    @Override
    public void loadAd() {
        ToastUtils.showToast("facebook banner广告。");
        adView.destroy();
    }

    @Override
    public void attachView(View container) {

    }

    /**
     * Keeps adInfo even when the result is false. True needs ad type 4 and a placement id, the
     * rule all Facebook handlers share.
     */
    @Override
    public boolean acceptAd(AdInfo adInfo) {
        this.adInfo = adInfo;
        return this.adInfo != null && this.adInfo.getAdType() == 4 && this.adInfo.getPlacementId() != null;
    }

    @Override
    public void setPlacementId(String target) {
        placementId = target;
    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }
}
