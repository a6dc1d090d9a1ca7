/*
 * Loads one native ad for a fixed placement. loadAd asks the ad server through RequestFactory,
 * onServerResponse picks the placement id by ad type, and tryLoadAdapter hands the ad to the first
 * matching platform adapter. Adapter events pass through internalListener, which updates adLoaded
 * before forwarding them to the caller's listener; server errors go straight to that listener.
 * registerView ties a single View to this controller through the view's tag.
 */
package com.transsion.iad.core;

import android.content.Context;
import android.view.View;

import com.transsion.log.Logger;
import com.transsion.iad.core.util.PrefsHelper;
import com.transsion.iad.core.util.ToastUtils;
import com.transsion.iad.core.impl.AdInterstitialHandler;
import com.transsion.iad.core.internal.request.AdRequest;
import com.transsion.iad.core.internal.request.Callback;
import com.transsion.iad.core.model.Ad;
import com.transsion.iad.core.model.AdInfo;

import java.util.List;

public class NativeAdController {
	/**
	 * Starts as the constructor's placement and may be replaced by the server's placement id for
	 * ad types 4 and 5; every loadAd resets it to the constructor's placement.
	 */
	private String currentPlacementId = "";
	private String placementId = "";

	private AdEventListener listener = null;

	private boolean adLoaded = false;
	private View registeredView = null;
	private AdInterstitialHandler adapter = null;

	private AdRequest request = null;

	private Context context;

	private AdEventListener internalListener = new AdEventListener() {
		@Override
		public void onAdLoaded(Ad adUnit) {
			super.onAdLoaded(adUnit);

			adLoaded = true;
			if (listener != null) {
				listener.onAdLoaded(adUnit);
			}
		}

		@Override
		public void onAdReady() {
			super.onAdReady();

			adLoaded = true;
			if (listener != null) {
				listener.onAdReady();
			}
		}

		@Override
		public void onAdError(AdError error) {
			super.onAdError(error);

			adLoaded = false;
			if (listener != null) {
				listener.onAdError(error);
			}
		}

		@Override
		public void onAdClicked() {
			super.onAdClicked();

			if (listener != null) {
				listener.onAdClicked();
			}
		}

		@Override
		public void onAdClosed() {
			super.onAdClosed();

			if (listener != null) {
				listener.onAdClosed();
			}
		}

		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();

			if (listener != null) {
				listener.onAdLeftApplication();
			}
		}
	};

	public NativeAdController(Context context, String placementId) {
		currentPlacementId = placementId;
		this.context = context.getApplicationContext();
		this.placementId = placementId;
	}

	public void loadAd() {
		if (null != request) {
			Logger.warn("Called TAdNative.loadAd() more than once. Auto reset request.");
			request.cancel();
			request = null;
		}

		currentPlacementId = placementId;
		PrefsHelper.putString("ad_placement_id" + placementId,placementId);
		// The timestamp makes the request's last argument unique per call: placement "p1" at 1234
		// ms gives "p11234".
		long timestamp = System.currentTimeMillis();
		request = TAdManager.getAdManagerImpl().createAdRequest(new Callback() {
			@Override
			public void onError(AdError error) {
				if (listener != null) {
					listener.onAdError(error);
				}
			}

			@Override
			public void onSuccess(Object ad) {
				// A list response uses only its first element, and an empty list makes get(0)
				// throw. A null response, or one of any other type, is ignored without calling the
				// listener.
				if (null != ad) {
					if (ad instanceof List) {
						AdInfo info = (AdInfo)((List<?>)ad).get(0);
						onServerResponse(info);
					}

					if (ad instanceof AdInfo) {
						onServerResponse((AdInfo)ad);
					}
				}
			}
		}, currentPlacementId, null, currentPlacementId+timestamp);
		request.execute();
	}

	private void onServerResponse(AdInfo ad) {
		ToastUtils.showToast("请求自有服务器成功。");
		if (ad != null) {
			// Types 1, 2, 3, 6 and 7 keep the constructor's placement, and types 4 and 5 take the
			// placement the server sent. Any other type ends with AdError -2, and no adapter is
			// tried.
			switch (ad.getAdType())
			{
				case 1:
				case 2:
				case 3:
				case 6:
				case 7:
					currentPlacementId = placementId;
					break;
				case 4:
				case 5:
					currentPlacementId = ad.getPlacementId();
					break;
				default:
					if (listener != null) {
						listener.onAdError(new AdError(-2,"no match ad"));
					}
					return;
			}

			tryLoadAdapter(ad);
		}
	}

	private void tryLoadAdapter(AdInfo ad) {
		try {
			Class<AdInterstitialHandler>[] adLoaderArray = AdPlatforms.nativeAdapters;

			for (int i = 0; i < adLoaderArray.length; i++) {
				// The field is overwritten on every try, so after a full miss it is reset to null
				// and registerView then attaches nothing.
				adapter = adLoaderArray[i].newInstance();
				if (adapter.isAvailable() && adapter.acceptAd(ad)) {
					adapter.setPlacementId(currentPlacementId);
					adapter.setListener(internalListener);
					adapter.loadAd();
					return;
				}
			}
			adapter = null;
			internalListener.onAdError(new AdError(-2,"no match ad"));
		} catch (Exception e) {
			Logger.log(e);
			// Failures while creating or starting an adapter end as AdError -1 carrying the
			// exception message, with adLoaded set to false.
			internalListener.onAdError(new AdError(-1, e.getMessage()));
		}
	}

	public void setListener(AdEventListener listener) {
		this.listener = listener;
	}

	public synchronized boolean isRegistered() {
		return this.registeredView != null;
	}

	public synchronized void unregisterView() {
		// Fails when the view was retagged after registration; registerView then throws as well,
		// instead of replacing the view.
		if ((!isRegistered()) || (this.registeredView.getTag() != this)) {
			throw new IllegalStateException("View not registered with this NativeAd");
		}
		this.registeredView = null;
	}

	public synchronized void registerView(View view) {
		if (view == null) {
			throw new IllegalArgumentException("Must provide a View");
		}

		if (isRegistered()) {
			Logger.log("Native Ad was already registered with a View. Auto unregistering and proceeding.");
			unregisterView();
		}
		this.registeredView = view;
		this.registeredView.setTag(this);
		// Only an adapter chosen before this call receives the view; tryLoadAdapter does not
		// attach a view that was registered earlier.
		if (this.adapter != null) {
			this.adapter.attachView(this.registeredView);
		}

		if (null != view && View.GONE == view.getVisibility()) {
			view.setVisibility(View.VISIBLE);
		}
	}
}
