// Plain stand-in for Google Mobile Ads (AdMob): the view that holds a native ad, with the asset
// setters both kinds share. Clicks on the asset views set on it are reported as clicks on the ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class NativeAdView extends FrameLayout {
    private final List<View> assetViews = new ArrayList<>();
    private NativeAd nativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        this.nativeAd = ad;
        for (View view : assetViews) {
            listen(view);
        }
    }

    public void setHeadlineView(View view) {
        setAssetView(view);
    }

    public void setCallToActionView(View view) {
        setAssetView(view);
    }

    public void setBodyView(View view) {
        setAssetView(view);
    }

    public void setImageView(View view) {
        setAssetView(view);
    }

    void setAssetView(View view) {
        if (view != null) {
            assetViews.add(view);
            listen(view);
        }
    }

    private void listen(View view) {
        if (nativeAd != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    nativeAd.performClick();
                }
            });
        }
    }
}
