// Plain stand-in for Facebook Audience Network: a native ad; only the members the app calls, loadAd()
// being StubAd's. A view registered for interaction reports its clicks. The title and body are made
// from the placement; the icon and cover image come from the local ad stand-in server, which draws
// them.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAd extends StubAd {
    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    public Image getAdIcon() {
        return new Image(imageUrl("icon", 64, 64));
    }

    public Image getAdCoverImage() {
        return new Image(imageUrl("cover", 320, 200));
    }

    /**
     * Made from the placement, so 123_456 gives Offer 456, while the SDK returns the advertiser's
     * title.
     */
    public String getAdTitle() {
        return "Offer " + placementId.substring(placementId.indexOf('_') + 1);
    }

    public String getAdBody() {
        return "Learn about offer " + placementId.substring(placementId.indexOf('_') + 1);
    }

    public String getAdCallToAction() {
        return "Learn More";
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
