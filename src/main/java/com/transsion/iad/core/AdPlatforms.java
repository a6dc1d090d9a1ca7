/*
 * Holds ordered lists of ad adapter classes for each kind of ad, which callers instantiate by
 * reflection. NativeAdController walks nativeAdapters from the start, creates each class with its
 * no-argument constructor and uses the first instance that is available and accepts the ad. Moving
 * an entry therefore changes which platform gets the ad.
 */
package com.transsion.iad.core;

import com.transsion.iad.core.impl.AdInterstitialHandler;
import com.transsion.iad.core.platform.Admob.AdBannerAdmob;
import com.transsion.iad.core.platform.Admob.AdInterstitialAdmob;
import com.transsion.iad.core.platform.Admob.AdNativeAdmob;
import com.transsion.iad.core.platform.facebook.AdBannerFacebook;
import com.transsion.iad.core.platform.facebook.AdInterstitialFacebook;
import com.transsion.iad.core.platform.facebook.AdNativeFacebook;
import com.transsion.iad.core.platform.gemini.AdClickHandler;
import com.transsion.iad.core.platform.gemini.AdImageHolder;
import com.transsion.iad.core.platform.gemini.AdInterstitialGemini;
import com.transsion.iad.core.platform.gemini.StubAdInterstitial;

public class AdPlatforms {
	/**按顺序，前面失败就加载下一个**/

	@SuppressWarnings("unchecked")
	public static Class<AdInterstitialHandler>[] primaryAdapters = new Class[]{
			AdBannerAdmob.class,
			AdBannerFacebook.class,
			StubAdInterstitial.class
	};

	@SuppressWarnings("unchecked")
	public static Class<AdInterstitialHandler>[] interstitialAdapters = new Class[]{
			AdInterstitialAdmob.class,
			AdInterstitialFacebook.class,
			AdInterstitialGemini.class
	};

	/**
	 * Each class listed here needs a public no-argument constructor and must be an
	 * AdInterstitialHandler. tryLoadAdapter calls newInstance and assigns the result without
	 * checks, so any failure ends up reported as AdError -1.
	 */
	@SuppressWarnings("unchecked")
	public static Class<AdInterstitialHandler>[] nativeAdapters = new Class[]{
			AdNativeAdmob.class,
			AdNativeFacebook.class,
			AdClickHandler.class
	};

	@SuppressWarnings("unchecked")
	public static Class<AdInterstitialHandler>[] fallbackAdapters = new Class[]{
			AdNativeFacebook.class,
			AdClickHandler.class
	};

	@SuppressWarnings("unchecked")
	public static Class<Object>[] rewardAdapters = new Class[]{
			AdImageHolder.class
	};
}
