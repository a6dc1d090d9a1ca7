/*
 * Shows a cached interstitial image for the AdInfo passed as the "aditem" extra, and reports the
 * display and any clicks through broadcasts and tracking requests. onCreate closes the activity at
 * once unless the extra is present and the image file exists, is fresh and decodes; the file is
 * named by hashing the banner content and lives in TAdManager's external files directory. After a
 * successful show the cache file is deleted. onDestroy frees the bitmap, removes any file left
 * over and clears the saved "adinfo" entry.
 */
package com.transsion.iad.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.transsion.log.Logger;
import com.transsion.iad.core.file.FileUtils;
import com.transsion.iad.core.model.AdInfo;
import com.transsion.iad.core.util.AdActionConstants;
import com.transsion.iad.core.util.DeviceInfo;
import com.transsion.iad.core.util.HashUtil;
import com.transsion.iad.core.util.PrefsHelper;

import java.io.File;

public class AudienceNetworkActivity extends Activity {
	private ImageView closeButton;
	private ImageView adImageView;

	private Bitmap adBitmap = null;
	private File adCacheFile = null;

	private AdInfo adItem = null;
	private long lastClickTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AdResourceIds.LayoutIds.interstitial_ad);

		closeButton = (ImageView)findViewById(AdResourceIds.ViewIds.close_img);
		adImageView = (ImageView)findViewById(AdResourceIds.ViewIds.interstitial_img);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		adItem = (AdInfo)getIntent().getSerializableExtra("aditem");

		if (adItem == null) {
			finish();
		} else {
			long timestamp = System.currentTimeMillis();
			adCacheFile = new File(TAdManager.getExternalFilesDir(), HashUtil.hash(adItem.getBannerContent()));
			if (!adCacheFile.exists()) {
				finish();
			} else {
				// cached image older than one hour is not shown
				if (timestamp - adCacheFile.lastModified() > DateUtils.HOUR_IN_MILLIS) {
					finish();
				} else {
					adBitmap = FileUtils.decodeSampledBitmap(adCacheFile, DeviceInfo.getScreenWidth(),DeviceInfo.getScreenHeight());
						if (adBitmap == null) {
							finish();
						} else {
							adImageView.setImageBitmap(adBitmap);

							Intent intent = new Intent();
							// The action carries the banner id as a suffix, so banner id 7 gives
							// the show action followed by "_7", and only receivers registered for
							// that exact action get it.
							intent.setAction(AdActionConstants.interstitialShowAction + "_" + adItem.getBannerId());
							sendBroadcast(intent);

							final int source = adItem.getSource();

							adImageView.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View view, MotionEvent motionEvent) {
									if (null == adItem) {
										return true;
									}

									long clickTime = System.currentTimeMillis();

									switch (motionEvent.getAction()) {
										case MotionEvent.ACTION_UP:
											// A click within 2000 ms of the last handled click is
											// ignored, and lastClickTime moves only when a click
											// is handled. With clicks at 10000, 11500 and 12500
											// ms, the second is dropped (1500 ms gap) and the
											// third is handled (2500 ms after the first). The very
											// first click always passes because lastClickTime
											// starts at 0.
											if (clickTime - lastClickTime > 2000) {
												Intent intent = new Intent();
												intent.setAction(AdActionConstants.interstitialAdAction);
												intent.putExtra("ad_clicked", 0);
												sendBroadcast(intent);
												// Only sources 1, 3 and 4 open a link and send
												// tracking; any other source gets only the click
												// broadcast above.
												switch (source) {
													case 1:
													case 3:
													case 4:
														try {
															if (!TextUtils.isEmpty(adItem.getUrl())) {
																Intent packageIntent;
																packageIntent = new Intent();
																packageIntent.setAction(Intent.ACTION_VIEW);
																packageIntent.addCategory(Intent.CATEGORY_BROWSABLE);
																packageIntent.setData(Uri.parse(adItem.getUrl().trim()));
																packageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																startActivity(packageIntent);
																// finish() only schedules closing, so the tracking
																// requests below still run.
																finish();
															}

															if (null != adItem && !TextUtils.isEmpty(adItem.getClickUrl())) {
																// The click request carries the touch position as
																// the event's x and y minus the image view's left
																// and top edges. The tracking-link request passes -1
																// for both coordinates.
																TAdManager.getAdManagerImpl().createTrackRequest(null, adItem.getClickUrl(), adItem.getCacheNum(), motionEvent.getX() - adImageView.getLeft(), motionEvent.getY() - adImageView.getTop()).execute();
															}

															if (!TextUtils.isEmpty(adItem.getTrackingLink())) {
																TAdManager.getAdManagerImpl().createTrackRequest(null, adItem.getTrackingLink(), adItem.getCacheNum(), -1.0F, -1.0F).execute();
															}
														} catch (Exception e) {
															Logger.log(e);
														}
														break;
												}

												lastClickTime = clickTime;
											}
											break;
									}

									return true;
								}
							});
						// The file is removed as soon as the bitmap is in memory, so this ad
						// cannot be shown from the cache again. onDestroy deletes the file only if
						// it still exists.
						adCacheFile.delete();
						}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passing 0 for both animations removes the transition when the activity leaves the
		// foreground.
		overridePendingTransition(0,0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adBitmap != null && !adBitmap.isRecycled()) {
			adBitmap.recycle();
			adBitmap = null;
			adImageView.setImageBitmap(null);
		}

		if (adCacheFile != null && adCacheFile.exists()) {
			adCacheFile.delete();
			adCacheFile = null;
		}

		PrefsHelper.remove("adinfo");
	}
}
