/*
 * Base listener for ad lifecycle events whose methods all do nothing, so a subclass overrides only
 * what it needs.
 */
package com.transsion.iad.core;

import com.transsion.iad.core.model.Ad;

public abstract class AdEventListener {
	public void onAdLoaded(Ad adUnit) {}
	public void onAdReady() {}
	public void onAdError(AdError error) {}
	public void onAdClicked() {}
	public void onAdClosed() {}
	public void onAdLeftApplication() {}
}
