// Plain stand-in for Facebook Audience Network: a native ad. a(listener) sets the listener, a()
// loads (StubAd), b() tells whether it loaded, a(view) registers the view for clicks; d() the icon,
// e() the cover image (each a() its url); g() the headline, i() the body (both made from the
// placement), j() the call to action.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAd extends StubAd {
    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    public boolean b() {
        return loaded;
    }

    public void a(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.b(NativeAd.this);
                }
            }
        });
    }

    public Image d() {
        return new Image(imageUrl("icon", 64, 64));
    }

    public Image e() {
        return new Image(imageUrl("cover", 320, 200));
    }

    public String g() {
        return "Offer " + placementId.substring(placementId.indexOf('_') + 1);
    }

    public String i() {
        return "Learn about offer " + placementId.substring(placementId.indexOf('_') + 1);
    }

    public String j() {
        return "Learn More";
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String a() {
            return url;
        }
    }
}
