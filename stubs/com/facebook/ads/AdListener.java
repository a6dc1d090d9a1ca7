// Plain stand-in for Facebook Audience Network: the ad listener; a(ad, error) failed, a(ad) loaded,
// b(ad) clicked.
package com.facebook.ads;

public interface AdListener {
    void a(Ad ad, AdError error);

    void a(Ad ad);

    void b(Ad ad);
}
