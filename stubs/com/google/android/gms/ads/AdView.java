// Plain stand-in for Google Mobile Ads (AdMob): a banner view; only the member the app calls. The app
// never creates one, so nothing is ever loaded.
package com.google.android.gms.ads;

public class AdView {
    public void loadAd(AdRequest request) {
    }
}
