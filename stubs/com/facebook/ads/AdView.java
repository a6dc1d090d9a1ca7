// Plain stand-in for Facebook Audience Network: a banner view; only the member the app calls. The app
// never creates one, so nothing is ever shown.
package com.facebook.ads;

public class AdView {
    public void destroy() {
    }
}
