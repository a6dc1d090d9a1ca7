// Plain stand-in for Facebook Audience Network: a banner view; a() loads. The app never creates one,
// so nothing is ever loaded.
package com.facebook.ads;

public class AdView {
    public void a() {
    }
}
