/*
 * Drives every ad slot of the app through one pattern. A NativeAdController is built for a slot
 * id, given a listener and started with loadAd, and the listener later fills the static AdMaps and
 * sends a broadcast. There are three storage paths: the app wall and optimize slots store the
 * AdItem directly, the switch slots first fetch and save one image, and the lock screen slot
 * chains two fetches. Receivers look up a controller by its integer key, then the item and any
 * saved file names by that controller. Every path reads MainApplication.getAppContext, so none may
 * run before the application's onCreate.
 */
package com.velsatec.battery.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.WindowManager;

import com.velsatec.battery.MainApplication;
import com.velsatec.battery.R;
import com.transsion.iad.core.AdError;
import com.transsion.iad.core.AdEventListener;
import com.transsion.iad.core.NativeAdController;
import com.transsion.iad.core.TAdManager;
import com.transsion.iad.core.file.FileUtils;
import com.transsion.iad.core.internal.request.Callback;
import com.transsion.iad.core.model.Ad;
import com.transsion.iad.core.model.AdItem;
import com.transsion.iad.core.util.HashUtil;

/**
 * Starts native ad requests for several ad slots and hands results to other components through the
 * static maps in AdMaps plus a broadcast carrying a "position" code. Codes used: 11-13 for the
 * switch slots, 21-23 and 31-33 for the app wall slots, 1 and 2 for the lock screen (all on
 * AdReceiver or LockScreenReceiver), and 41-43 and 4-6 on OptimizeReceiver.
 */
public class AdLoader {
	/**
	 * In this class only lockScreenAdReady is ever assigned. It is set to true and never reset
	 * here.
	 */
	public static boolean appWallOneReady = false;
	public static boolean appWallTwoReady = false;
	public static boolean appWallThreeReady = false;
	public static boolean appWallOneShown = false;
	public static boolean appWallTwoShown = false;
	public static boolean appWallThreeShown = false;
	/**
	 * Nothing in this class reads this flag. It only records that the lock screen chain has
	 * reached its last image callback at least once.
	 */
	public static boolean lockScreenAdReady = false;

	/**
	 * Requests are made only when the current process name equals the package name. Any other
	 * process of the app requests nothing, and so does a process whose name cannot be found,
	 * because getProcessName then returns null.
	 */
	public static void initAds() {

		// This must run after MainApplication.onCreate has set the static context, because both
		// the package name and the process lookup read it.
		if (MainApplication.getAppContext().getPackageName().equals(getProcessName(MainApplication.getAppContext()))) {
			// The six loads are started one after another without waiting for each other, so their
			// broadcasts can arrive in any order.
			loadSwitchOneAd();
			loadSwitchTwoAd();
			loadSwitchThreeAd();
			loadAppWallOneAd();
			loadAppWallTwoAd();
			loadAppWallThreeAd();
		}
		
	}

	/**
	 * Unlike initAds, this has no process-name check and requests in whichever process calls it.
	 */
	public static void loadAppWallOptAds() {
		// Results go out on the optimize action, which OptimizeActivity registers only while it is
		// open. A broadcast sent while that screen is closed is lost, though the maps still hold
		// the ad.
		loadAppWallOneoptAd();
		loadAppWallTwooptAd();
		loadAppWallThreeoptAd();
	}

	/**
	 * Finds this process's entry by matching its pid. Returns null when no running entry has that
	 * pid.
	 */
	private static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			// Only the pid is compared, so the first entry with this pid supplies the name.
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	/**
	 * This only starts a load. Whether anything is shown is decided by whoever receives the
	 * LockScreenReceiver broadcast.
	 */
	public static void showLockScreenAd() {
		// Each call builds a new controller and listener, so repeated calls start parallel loads,
		// and each success files its own controller under key 1.
		loadLockScreenAd();
	}

	/**
	 * The "position" extra is the only thing that tells receivers which slot the broadcast is for.
	 */
	private static void sendAdBroadcast(int position) {
		// Switch and app wall codes share this action. Optimize codes use the separate action
		// below, which OptimizeActivity registers for, so the two receiver groups never see each
		// other's codes.
		Intent resultIntent = new Intent("com.intent.battery.AdReceiver");
		resultIntent.putExtra("position", position);
		// A plain broadcast is not kept: a receiver registered after it was sent never gets it.
		MainApplication.getAppContext().sendBroadcast(resultIntent);
	}
	private static void sendOptimizeBroadcast(int position) {
		Intent resultIntent = new Intent("com.intent.battery.OptimizeReceiver");
		resultIntent.putExtra("position", position);
		MainApplication.getAppContext().sendBroadcast(resultIntent);
	}

	/**
	 * Slot "54" fills the optimize maps under key 41 and then broadcasts 41. The no-argument
	 * callback broadcasts 4 instead. An ad that is not an instance of AdItem is dropped and nothing is
	 * broadcast.
	 */
	private static void loadAppWallOneoptAd() {
		// Final because both callbacks capture it, as the value filed under the key and as the key
		// of the item map.
		final NativeAdController controller = new NativeAdController(MainApplication.getAppContext(),
		    "54");
		controller.setListener(new AdEventListener() {
		        @Override
		        public void onAdLoaded(Ad ad) {
		        	if (ad != null && ad instanceof AdItem) {
			        	Log.i("lsm", "showAdNativeAppWallOneopt load");
		        		AdItem item = (AdItem) ad;
		        		// The maps are filled before the broadcast so a receiver can already look
		        		// up the controller under 41.
		        		AdMaps.optimizeAdItems.put(controller, item);
		        		// Keys 41 to 43 are the cases of OptimizeActivity.OptimizeReceiver, each
		        		// of which inflates one card of AppWallAdCardOpt.
		        		AdMaps.optimizeControllers.put(41, controller);
		        		sendOptimizeBroadcast(41);
		        	}
		        }

		        @Override
		        public void onAdReady() {
		            super.onAdReady();
		            // OptimizeReceiver has cases only for 41 to 43, so 4 falls to its default
		            // branch and is dropped, as are 5 and 6 from the other two slots.
		            sendOptimizeBroadcast(4);
		        }

		        @Override
		        public void onAdError(AdError error) {
		        	// On error nothing is stored and nothing is sent, so no receiver learns of the
		        	// failure; only the log shows it.
		        	Log.i("lsm", "nativeAdAppWallOneopt onError:" + error.getMessage() + " : " + error.getCode());
		        }
		    });
		controller.loadAd();
	}

	/**
	 * Same flow as loadAppWallOneoptAd for slot "55", with key and broadcast 42, and 5 from the
	 * no-argument callback.
	 */
	private static void loadAppWallTwooptAd() {
		final NativeAdController controller = new NativeAdController(MainApplication.getAppContext(),
		    "55");
		controller.setListener(new AdEventListener() {
		        @Override
		        public void onAdLoaded(Ad ad) {
		        	if (ad != null && ad instanceof AdItem) {
			        	Log.i("lsm", "showAdNativeAppWallTwoopt load");
		        		AdItem item = (AdItem) ad;
		        		AdMaps.optimizeAdItems.put(controller, item);
		        		// Each optimize slot has its own key, so the three entries sit side by
		        		// side in optimizeControllers.
		        		AdMaps.optimizeControllers.put(42, controller);
		        		sendOptimizeBroadcast(42);
		        	}
		        }

		        @Override
		        public void onAdReady() {
		            super.onAdReady();
		            sendOptimizeBroadcast(5);
		        }

		        @Override
		        public void onAdError(AdError error) {
		        	Log.i("lsm", "nativeAdAppWallTwoopt onError:" + error.getMessage() + " : " + error.getCode());
		        }
		    });
		controller.loadAd();
	}

	/**
	 * Same flow for slot "56", with key and broadcast 43, and 6 from the no-argument callback.
	 */
	private static void loadAppWallThreeoptAd() {
		final NativeAdController controller = new NativeAdController(MainApplication.getAppContext(),
		    "56");
		controller.setListener(new AdEventListener() {
		        @Override
		        public void onAdLoaded(Ad ad) {
		        	if (ad != null && ad instanceof AdItem) {
			        	Log.i("lsm", "showAdNativeAppWallThreeopt load");
		        		AdItem item = (AdItem) ad;
		        		AdMaps.optimizeAdItems.put(controller, item);
		        		// The three optimize loads run independently, so 43 can arrive before 41,
		        		// or alone.
		        		AdMaps.optimizeControllers.put(43, controller);
		        		sendOptimizeBroadcast(43);
		        	}
		        }

		        @Override
		        public void onAdReady() {
		            super.onAdReady();
		            sendOptimizeBroadcast(6);
		        }

		        @Override
		        public void onAdError(AdError error) {
		        	Log.i("lsm", "nativeAdAppWallThreeopt onError:" + error.getMessage() + " : " + error.getCode());
		        }
		    });
		controller.loadAd();
	}

	/**
	 * Slot "50": after the ad arrives, an image is fetched at screen width by dimen_150 pixels.
	 * Only a Bitmap result is saved and registered in the switch maps and switchImageFiles under key 11.
	 */
	public static void loadSwitchOneAd() {
		// The slot id and the key are separate: the SDK gets the string "50", while receivers only
		// ever see 11.
		final NativeAdController controller = new NativeAdController(MainApplication.getAppContext(),
		    "50");
		controller.setListener(new AdEventListener() {
		        @Override
		        public void onAdLoaded(Ad ad) {
		        	if (ad != null && ad instanceof AdItem) {
			        	Log.i("lsm", "nativeAdSwitchOne load");
		        		AdItem item = (AdItem) ad;
		        		// The image request is made only after the ad has loaded, because its URL
		        		// comes from the item, and execute at the end starts it. The width is the
		        		// screen's pixel width. The height is dimen_150 in whole pixels:
		        		// getDimensionPixelOffset drops any fraction, so a dimen of 225.5 px would
		        		// request 225.
		        		TAdManager.getAdManagerImpl().createImageRequest(new Callback() {

						@Override
						public void onSuccess(Object object) {
							if (object != null && object instanceof Bitmap) {
								Bitmap bitmap = (Bitmap) object;
								// The file name is derived from the current time in milliseconds
								// and the slot's key, so two slots saving in the same millisecond
								// get different names.
								String name = HashUtil.hash(System.currentTimeMillis() + "_11");
								// Only the name goes into switchImageFiles, so readers reach the
								// image through the name that was given to saveBitmap.
								FileUtils.saveBitmap(bitmap, name);
								AdMaps.switchImageFiles.put(controller, name);
								AdMaps.switchAdItems.put(controller, item);
								// The controller is filed under 11 only after its file name and
								// item are stored, so any receiver that finds it there also finds
								// both entries.
								AdMaps.switchControllers.put(11, controller);
							}

							// This broadcast is sent even when the result is not a Bitmap, so
							// receivers must handle key 11 being absent from switchControllers. An
							// error from the image fetch sends nothing.
							sendAdBroadcast(11);
						}

						// A failed image fetch is silent: no log, no map entry and no broadcast,
						// even though the ad itself loaded.
						@Override
						public void onError(AdError error) {
						}
		        		}, item.getInfo().getImageUrl(), getScreenWidth(MainApplication.getAppContext()),
		        		MainApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dimen_150)).execute();
		        	}
		        }

		        @Override
		        public void onAdReady() {
		            // The switch slots send nothing from here; their one broadcast comes from the
		            // image callback.
		            super.onAdReady();
		        }

		        @Override
		        public void onAdError(AdError error) {
		        	Log.i("lsm", "nativeAdSwitchOne onError:" + error.getMessage() + " : " + error.getCode());
		        }
		    });
		// The listener is set before loadAd, so no callback can arrive without it.
		controller.loadAd();
	}

	/**
	 * Same flow as loadSwitchOneAd for slot "51", using key and broadcast 12.
	 */
	public static void loadSwitchTwoAd() {
		final NativeAdController controller = new NativeAdController(MainApplication.getAppContext(),
		    "51");
		controller.setListener(new AdEventListener() {
		        @Override
		        public void onAdLoaded(Ad ad) {
		        	if (ad != null && ad instanceof AdItem) {
			        	Log.i("lsm", "nativeAdSwitchTwo load");
		        		AdItem item = (AdItem) ad;
		        		TAdManager.getAdManagerImpl().createImageRequest(new Callback() {

						@Override
						public void onSuccess(Object object) {
							if (object != null && object instanceof Bitmap) {
								Bitmap bitmap = (Bitmap) object;
								String name = HashUtil.hash(System.currentTimeMillis() + "_12");
								FileUtils.saveBitmap(bitmap, name);
								AdMaps.switchImageFiles.put(controller, name);
								AdMaps.switchAdItems.put(controller, item);
								AdMaps.switchControllers.put(12, controller);
							}

							sendAdBroadcast(12);
						}

						@Override
						public void onError(AdError error) {
						}
		        		}, item.getInfo().getImageUrl(), getScreenWidth(MainApplication.getAppContext()),
		        		MainApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dimen_150)).execute();
		        	}
		        }

		        @Override
		        public void onAdReady() {
		            super.onAdReady();
		        }

		        @Override
		        public void onAdError(AdError error) {
		        	Log.i("lsm", "nativeAdSwitchTwo onError:" + error.getMessage() + " : " + error.getCode());
		        }
		    });
		controller.loadAd();
	}

	/**
	 * Same flow as loadSwitchOneAd for slot "58", using key and broadcast 13.
	 */
	public static void loadSwitchThreeAd() {
		// Slot "58" pairs with key 13, and slot "57" below pairs with key 23, so slot ids and keys
		// do not run in one order. Code that maps one to the other must use these exact pairs.
		final NativeAdController controller = new NativeAdController(MainApplication.getAppContext(),
		    "58");
		controller.setListener(new AdEventListener() {
		        @Override
		        public void onAdLoaded(Ad ad) {
		        	if (ad != null && ad instanceof AdItem) {
			        	Log.i("lsm", "nativeAdSwitchThree load");
		        		AdItem item = (AdItem) ad;
		        		TAdManager.getAdManagerImpl().createImageRequest(new Callback() {

						@Override
						public void onSuccess(Object object) {
							if (object != null && object instanceof Bitmap) {
								Bitmap bitmap = (Bitmap) object;
								String name = HashUtil.hash(System.currentTimeMillis() + "_13");
								FileUtils.saveBitmap(bitmap, name);
								AdMaps.switchImageFiles.put(controller, name);
								AdMaps.switchAdItems.put(controller, item);
								AdMaps.switchControllers.put(13, controller);
							}

							sendAdBroadcast(13);
						}

						@Override
						public void onError(AdError error) {
						}
		        		}, item.getInfo().getImageUrl(), getScreenWidth(MainApplication.getAppContext()),
		        		MainApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dimen_150)).execute();
		        	}
		        }

		        @Override
		        public void onAdReady() {
		            super.onAdReady();
		        }

		        @Override
		        public void onAdError(AdError error) {
		        	Log.i("lsm", "nativeAdSwitchThree onError:" + error.getMessage() + " : " + error.getCode());
		        }
		    });
		controller.loadAd();
	}

	/**
	 * Slot "52" stores the ad in the app wall maps under key 21 with no image fetch, then
	 * broadcasts 21. The no-argument callback broadcasts 31.
	 */
	private static void loadAppWallOneAd() {
		// These slots take the direct path, like the optimize slots, but broadcast on the
		// AdReceiver action.
		final NativeAdController controller = new NativeAdController(MainApplication.getAppContext(),
		    "52");
		controller.setListener(new AdEventListener() {
		        @Override
		        public void onAdLoaded(Ad ad) {
		        	if (ad != null && ad instanceof AdItem) {
			        	Log.i("lsm", "showAdNativeAppWallOne load");
		        		AdItem item = (AdItem) ad;
		        		// App wall slots save no image, so AdMaps holds no file name for them;
		        		// receivers get only the controller and the item.
		        		AdMaps.appWallAdItems.put(controller, item);
		        		AdMaps.appWallControllers.put(21, controller);
		        		sendAdBroadcast(21);
		        	}
		        }

		        @Override
		        public void onAdReady() {
		            super.onAdReady();
		            // This comes from a different callback than 21. A receiver can therefore get
		            // 31 while appWallControllers has no entry under 21, for instance when
		            // onAdLoaded delivered no AdItem.
		            sendAdBroadcast(31);
		        }

		        @Override
		        public void onAdError(AdError error) {
		        	Log.i("lsm", "nativeAdAppWallOne onError:" + error.getMessage() + " : " + error.getCode());
		        }
		    });
		controller.loadAd();
	}

	/**
	 * Same flow for slot "53", with key and broadcast 22, and 32 from the no-argument callback.
	 */
	private static void loadAppWallTwoAd() {
		final NativeAdController controller = new NativeAdController(MainApplication.getAppContext(),
		    "53");
		controller.setListener(new AdEventListener() {
		        @Override
		        public void onAdLoaded(Ad ad) {
		        	if (ad != null && ad instanceof AdItem) {
			        	Log.i("lsm", "showAdNativeAppWallTwo load");
		        		AdItem item = (AdItem) ad;
		        		AdMaps.appWallAdItems.put(controller, item);
		        		AdMaps.appWallControllers.put(22, controller);
		        		sendAdBroadcast(22);
		        	}
		        }

		        @Override
		        public void onAdReady() {
		            super.onAdReady();
		            sendAdBroadcast(32);
		        }

		        @Override
		        public void onAdError(AdError error) {
		        	Log.i("lsm", "nativeAdAppWallTwo onError:" + error.getMessage() + " : " + error.getCode());
		        }
		    });
		controller.loadAd();
	}

	/**
	 * Same flow for slot "57", with key and broadcast 23, and 33 from the no-argument callback.
	 */
	private static void loadAppWallThreeAd() {
		final NativeAdController controller = new NativeAdController(MainApplication.getAppContext(),
		    "57");
		controller.setListener(new AdEventListener() {
		        @Override
		        public void onAdLoaded(Ad ad) {
		        	if (ad != null && ad instanceof AdItem) {
			        	Log.i("lsm", "showAdNativeAppWallThree load");
		        		AdItem item = (AdItem) ad;
		        		AdMaps.appWallAdItems.put(controller, item);
		        		AdMaps.appWallControllers.put(23, controller);
		        		sendAdBroadcast(23);
		        	}
		        }

		        @Override
		        public void onAdReady() {
		            super.onAdReady();
		            sendAdBroadcast(33);
		        }

		        @Override
		        public void onAdError(AdError error) {
		        	Log.i("lsm", "nativeAdAppWallThree onError:" + error.getMessage() + " : " + error.getCode());
		        }
		    });
		controller.loadAd();
	}

	private static void sendLockScreenBroadcast() {
		Intent resultIntent = new Intent("com.intent.battery.LockScreenReceiver");
		// Only position 1 goes through this helper; position 2 is built inline in onAdReady below.
		resultIntent.putExtra("position", 1);
		MainApplication.getAppContext().sendBroadcast(resultIntent);
	}

	/**
	 * Slot "49" makes two chained image fetches. The first, at screen width by progress_max_size,
	 * goes to lockScreenImageFiles. The second, at dimen_32 by dimen_32, goes to lockScreenIconFiles. The
	 * controller is registered under key 1 only if the second fetch yields a Bitmap.
	 */
	private static void loadLockScreenAd() {
		final NativeAdController controller = new NativeAdController(MainApplication.getAppContext(),
		    "49");
		// Logged before the listener is set, so it marks the start of a load, not its result.
		Log.i("lsm", "lock screen showTAdNative");
		controller.setListener(new AdEventListener() {
		        @Override
		        public void onAdLoaded(Ad ad) {
		        	if (ad != null && ad instanceof AdItem) {
			        	Log.i("lsm", "lock screen load");
		        		// Final because both nested image callbacks use the item as the key of the
		        		// file maps.
		        		final AdItem item = (AdItem) ad;
		        		TAdManager.getAdManagerImpl().createImageRequest(new Callback() {

						@Override
						public void onSuccess(Object object) {
							if (object != null && object instanceof Bitmap) {
								Bitmap bitmap = (Bitmap) object;
								String name = HashUtil.hash(System.currentTimeMillis() + "");
								FileUtils.saveBitmap(bitmap, name);
								// Lock screen files are keyed by the item, not by the controller
								// as in the switch maps. A reader goes from key 1 to the
								// controller, then to the item, then to the image and icon names.
								AdMaps.lockScreenImageFiles.put(item, name);
							}

							// The second fetch starts once the first returns any result, Bitmap or
							// not. If either fetch reports an error, there is no broadcast and
							// lockScreenAdReady stays unchanged.
							TAdManager.getAdManagerImpl().createImageRequest(new Callback() {

								@Override
								public void onSuccess(Object object) {
									if (object != null && object instanceof Bitmap) {
										Bitmap bitmap = (Bitmap) object;
										// The icon gets its own name, hashed from the time its own
										// fetch completed, separate from the image's name.
										String name = HashUtil.hash(System.currentTimeMillis() + "");
										FileUtils.saveBitmap(bitmap, name);
										AdMaps.lockScreenIconFiles.put(item, name);
										// The item and controller are stored only here, after the
										// icon is saved, so key 1 leads to an item whose icon name
										// is recorded. Its image name may be absent if the first
										// fetch gave no Bitmap.
										AdMaps.lockScreenAdItems.put(controller, item);
										AdMaps.lockScreenControllers.put(1, controller);
									}
									// The flag is set and position 1 is broadcast even without a
									// Bitmap, so lockScreenControllers may still lack key 1 here.
									lockScreenAdReady = true;
									// On position 1, LockScreenActivity's receiver calls
									// showTAdNative and then registerAdNativeView.
									sendLockScreenBroadcast();
								}

								@Override
								public void onError(AdError error) {
								}
								}, item.getInfo().getIcon().getUrl(),
								MainApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dimen_32),
								MainApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dimen_32)).execute();
						}

						@Override
						public void onError(AdError error) {
						}
		        		}, item.getInfo().getImageUrl(), getScreenWidth(MainApplication.getAppContext()),
		        		MainApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.progress_max_size)).execute();

					}
		        }

		        @Override
		        public void onAdReady() {
		            super.onAdReady();
		            // Position 2 is sent from the no-argument callback, with no change to the maps
		            // or the flag.
		            Intent resultIntent = new Intent("com.intent.battery.LockScreenReceiver");
		    		// LockScreenActivity's receiver acts only on position 1, so this broadcast
		    		// changes nothing there.
		    		resultIntent.putExtra("position", 2);
		    		MainApplication.getAppContext().sendBroadcast(resultIntent);
		        }

		        @Override
		        public void onAdError(AdError error) {
		        	// A failed load stores nothing and sends no lock screen broadcast, so no
		        	// receiver hears of it.
		        	Log.i("lsm", "lock screen onError:" + error.getMessage() + " : " + error.getCode());
		        }
		    });
		// loadAd only starts the load; every outcome arrives later through the listener above.
		controller.loadAd();
	}

	/**
	 * Width in pixels of the default display in its current orientation. It is used as the
	 * requested image width.
	 */
	public static int getScreenWidth(Context context) {
		// Example: a 720 × 1280 screen gives 720 in portrait and 1280 in landscape, so images
		// fetched after a rotation are requested wider.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getWidth();
		return width;
	}

}
