// Plain stand-in for Google Mobile Ads (AdMob): a banner view; only the members the app calls. The app
// sets no unit id or listener on it, so a load has no one to deliver to.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void loadAd(AdRequest request) {
    }
}
