/*
 * Wires an ad item to a clickable view. acceptAd stores the AdInfo and reports whether its ad type
 * is supported, and loadAd passes a converted copy to onAdLoaded. attachView sends the log
 * tracking request and reports onAdClosed, then installs a click listener. A click at least 2000
 * ms after the last handled one opens the ad URL and sends tracking requests for sources 1, 3 and
 * 4, and every handled click reports onAdClicked. acceptAd should come first: without an item,
 * loadAd and clicks only log a warning.
 */
package com.transsion.iad.core.platform.gemini;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.transsion.log.Logger;
import com.transsion.iad.core.AdEventListener;
import com.transsion.iad.core.TAdManager;
import com.transsion.iad.core.util.AdUtils;
import com.transsion.iad.core.util.ScreenBounds;
import com.transsion.iad.core.util.ToastUtils;
import com.transsion.iad.core.impl.AdInterstitialHandler;
import com.transsion.iad.core.model.AdInfo;
import com.transsion.iad.core.model.AdItem;

public class AdClickHandler implements AdInterstitialHandler {
    /**
     * Holds the time of the last handled click. It starts at 0, so the first click always passes
     * the 2000 ms check, and ignored clicks never update it.
     */
    private long lastClickTime;
    private AdEventListener listener;
    private String placementId;
    private AdInfo adItem;

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void loadAd() {
        if (adItem != null) {
            // Nothing is fetched here; the held item is only converted by AdUtils and handed to
            // onAdLoaded.
            AdItem adModel = AdUtils.toAdModel(adItem);
            if (listener != null) {
                listener.onAdLoaded(adModel);
            }
        } else {
            Logger.warn("Ad not loaded");
        }
    }

    @Override
    public void attachView(View view) {
        // A null view is rejected before any tracking request or callback runs.
        if (view == null) {
            throw new IllegalArgumentException("Invalid set of clickable views");
        }
        AdInfo model = getAdItem();
        if (model != null) {
            // The log URL is sent as a tracking request with the last touch position.
            if (!TextUtils.isEmpty(model.getLogUrl())) {
                TAdManager.getAdManagerImpl().createTrackRequest(null, model.getLogUrl(),
                        model.getCacheNum(), ScreenBounds.touchX,
                        ScreenBounds.touchY).execute();
            }
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are spaced by lastClickTime. With a handled click at 10,000 ms, a click
                // at 11,500 gives 1,500, which is not over 2,000, so it is ignored; a click at
                // 12,001 is handled.
                long currentTime = System.currentTimeMillis();
                // A click arriving before acceptAd gave an item is ignored.
                if (adItem == null) {
                    Logger.warn("Ad not loaded");
                } else if (currentTime - lastClickTime > 2000) {
                    // Only source 1, 3 or 4 opens the page and tracks it; other values still
                    // report onAdClicked.
                    switch (adItem.getSource()) {
                        case 1:
                        case 3:
                        case 4:
                            // If startActivity throws, for example when no app handles the URI,
                            // the toast shows the message and both tracking requests are skipped,
                            // but onAdClicked and the lastClickTime update still follow.
                            try {
                                if (adItem != null && !TextUtils.isEmpty(adItem.getUrl())) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    Uri uri = Uri.parse(adItem.getUrl().trim());
                                    intent.setData(uri);
                                    // NEW_TASK lets the activity start even when the view's
                                    // context is not an activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    v.getContext().startActivity(intent);
                                }
                                if (adItem != null && !TextUtils.isEmpty(adItem.getClickUrl())) {
                                    TAdManager.getAdManagerImpl()
                                            .createTrackRequest(null, adItem.getClickUrl(), adItem.getCacheNum(), ScreenBounds.touchX, ScreenBounds.touchY)
                                            .execute();
                                }
                                if (adItem != null && !TextUtils.isEmpty(adItem.getTrackingLink())) {
                                    // The tracking link request sends -1 for both coordinates instead
                                    // of the touch position.
                                    TAdManager.getAdManagerImpl()
                                            .createTrackRequest(null, adItem.getTrackingLink(), adItem.getCacheNum(), -1.0F, -1.0F)
                                            .execute();
                                }
                            } catch (Exception e) {
                                ToastUtils.showToast(e.getMessage());
                            }
                            break;
                        default:
                            break;
                    }
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                    // Only handled clicks move this mark.
                    lastClickTime = currentTime;
                }
            }
        });
    }

    private AdInfo getAdItem() {
        return adItem;
    }

    @Override
    public boolean acceptAd(AdInfo adInfo) {
        // The item is stored before the type check, so an unsupported item is still used by loadAd
        // and clicks, and a null argument throws when its type is read.
        this.adItem = adInfo;
        switch (adInfo.getAdType()) {
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
                return true;
        }
        return false;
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
