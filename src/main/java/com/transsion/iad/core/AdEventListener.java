package com.transsion.iad.core;

import com.transsion.iad.core.model.Ad2;

public abstract class AdEventListener {
	public void onAdLoaded(Ad2 adUnit) {}
	public void onAdReady() {}
	public void onAdError(AdError2 error) {}
	public void onAdClicked() {}
	public void onAdClosed() {}
	public void onAdLeftApplication() {}
}
