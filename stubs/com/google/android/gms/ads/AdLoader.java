// Plain stand-in for Google Mobile Ads (AdMob): the native ad loader. For a filled unit id it delivers
// one ad of a requested format (app install first), with its assets; else the listener hears no fill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * The request is ignored and fill rests on the unit id's form alone, with no network call. The
     * SDK sends the request to its servers and returns whichever requested format they serve.
     */
    public void loadAd(AdRequest request) {
        final String id = builder.adUnitId;
        final boolean fill = StubInventory.fills(id) && (builder.installListener != null || builder.contentListener != null);
        StubInventory.post(new Runnable() {
            @Override
            public void run() {
                if (!fill) {
                    if (builder.adListener != null) {
                        builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                } else if (builder.installListener != null) {
                    builder.installListener.onAppInstallAdLoaded(new NativeAppInstallAd(id, builder.adListener));
                } else {
                    builder.contentListener.onContentAdLoaded(new NativeContentAd(id, builder.adListener));
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            this.installListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            this.contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
