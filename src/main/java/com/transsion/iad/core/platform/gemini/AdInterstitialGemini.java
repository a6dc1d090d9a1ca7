/*
 * Shows an interstitial ad through AudienceNetworkActivity and turns broadcasts back into listener
 * callbacks. acceptAd stores the item. loadAd saves it under "adinfo", registers CloseReceiver and
 * requests the banner image, and attachView starts the activity with the item as an extra. The
 * receiver handles two actions: the interstitial action reports clicked and left-application and
 * then unregisters, while the item-specific show action reports closed. acceptAd must precede
 * loadAd, because registering the receiver reads the stored item's banner id.
 */
package com.transsion.iad.core.platform.gemini;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.transsion.log.Logger;
import com.transsion.iad.core.AdError;
import com.transsion.iad.core.AdEventListener;
import com.transsion.iad.core.AudienceNetworkActivity;
import com.transsion.iad.core.TAdManager;
import com.transsion.iad.core.util.DeviceInfo;
import com.transsion.iad.core.util.PrefsHelper;
import com.transsion.iad.core.impl.AdInterstitialHandler;
import com.transsion.iad.core.impl.IAdInterstitial;
import com.transsion.iad.core.internal.request.Callback;
import com.transsion.iad.core.model.AdInfo;

/**
 * Interstitial whose loadAd() does the loading: it stores the AdInfo set by acceptAd, fetches
 * its image and reports results to the listener, partly through broadcasts.
 */
public class AdInterstitialGemini extends IAdInterstitial implements
        AdInterstitialHandler {

    private AdEventListener listener;
    private String placementId;
    private Context context;
    private AdInfo adItem;
    private CloseReceiver closeReceiver;

    /**
     * The context is kept for registering and unregistering CloseReceiver; attachView uses
     * getContext() from IAdInterstitial instead.
     */
    public AdInterstitialGemini(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void loadAd() {
        // Without an AdInfo from acceptAd, the listener gets code -1 with an empty message.
        if (adItem != null) {
            // A receiver is registered only when none is held, and it stays until the interstitial
            // action unregisters it. A second loadAd with a different item therefore keeps the
            // first banner id in the filter.
            if (closeReceiver == null) {
                closeReceiver = new CloseReceiver();
                registerCloseReceiver();
            }
            PrefsHelper.putSerializable("adinfo", adItem);
            // The banner content is the image address, fetched at full screen size; success reports
            // onAdReady and failure reports onAdError.
            if (!TextUtils.isEmpty(adItem.getBannerContent())) {
                TAdManager.getAdManagerImpl().createImageRequest(new Callback() {
                    @Override
                    public void onError(AdError error) {
                        Logger.log(error.getMessage());
                        if (listener != null)
                            listener.onAdError(error);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        Logger.log(result + "");
                        if (listener != null) {
                            listener.onAdReady();
                        }
                    }
                }, adItem.getBannerContent(), DeviceInfo.getScreenWidth(),
                        DeviceInfo.getScreenHeight()).execute();
            } else if (listener != null) {
                // When the banner content is empty and no listener is set, nothing is reported.
                listener.onAdError(new AdError(-1,
                        "Image url is null. Please contact with the ad manager to upload a Ad image"));
            }
        } else {
            if (listener != null)
                listener.onAdError(new AdError(-1, ""));
        }
    }

    @Override
    public void attachView(View view) {
        Intent intent = new Intent(getContext(), AudienceNetworkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // adItem is whatever acceptAd last set and may still be null.
        intent.putExtra("aditem", adItem);
        getContext().startActivity(intent);
    }

    @Override
    public boolean acceptAd(AdInfo adItem) {
        this.adItem = adItem;
        boolean supported;
        // Only ad type values 1, 2, 3, 6 and 7 are supported; the item is kept even when the
        // result is false.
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

    /**
     * Each broadcast action maps to callbacks on the current listener, so a listener set after
     * loading still receives them.
     */
    private class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals(com.transsion.iad.core.util.AdActionConstants.interstitialAdAction)) {
                        // A missing extra defaults to 1 and counts as not clicked; only 0 reports
                        // onAdClicked before onAdLeftApplication.
                        if (intent.getIntExtra("ad_clicked", 1) == 0) {
                            if (listener != null) {
                                listener.onAdClicked();
                                listener.onAdLeftApplication();
                            }
                        } else {
                            if (listener != null) {
                                listener.onAdLeftApplication();
                            }
                        }
                        // After this, later show broadcasts are no longer received, so onAdClosed
                        // can only come before the interstitial action.
                        unregisterCloseReceiver();
                    } else if (action
                            .startsWith(com.transsion.iad.core.util.AdActionConstants.interstitialShowAction)) {
                        // The prefix test matches the registered show action, which carries the
                        // "_" and banner id suffix.
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }
                }
            }
        }
    }

    /**
     * The caller must hold a non-null adItem, since its banner id is read; loadAd calls this only
     * inside its adItem check.
     */
    private void registerCloseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(com.transsion.iad.core.util.AdActionConstants.interstitialAdAction);
        // The suffix ties the filter to this item, e.g. banner id 320 gives the show action plus
        // "_320".
        filter.addAction(com.transsion.iad.core.util.AdActionConstants.interstitialShowAction
                + "_" + adItem.getBannerId());
        context.registerReceiver(closeReceiver, filter);
    }

    /**
     * Clearing the field makes repeat calls do nothing and lets the next loadAd register a fresh
     * receiver.
     */
    private void unregisterCloseReceiver() {
        if (closeReceiver != null) {
            context.unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
    }
}
