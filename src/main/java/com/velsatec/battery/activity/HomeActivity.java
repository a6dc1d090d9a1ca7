/*
 * Hosts the main screen: it sets up the battery fragment with a shrinking header, shows a one-time
 * scroll-up hint, asks a server whether a newer version exists, and opens a popup menu. The header
 * layout receives this activity's pause, resume, destroy, restore and activity-result callbacks.
 * The version check sets hasUpdate and the red badge. The menu's first item reads hasUpdate to
 * choose between opening the store page and showing a no-update toast. Back must be pressed twice
 * within two seconds to leave.
 */
package com.velsatec.battery.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.velsatec.battery.MainApplication;
import com.velsatec.battery.ApiConfig;
import com.velsatec.battery.AppFlags;
import com.velsatec.battery.R;
import com.velsatec.battery.analytics.AnalyticsHelper;
import com.velsatec.battery.base.BaseFragmentActivity;
import com.velsatec.battery.core.BatteryFragment;
import com.velsatec.battery.service.MainService;
import com.velsatec.battery.util.AdMaps;
import com.velsatec.battery.util.PrefUtils;
import com.velsatec.battery.util.VersionDateUtils;
import com.velsatec.battery.view.ui.MenuPopupWindow;
import com.velsatec.battery.home.ShrinkHeaderLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener{
	
    /**
     * Read from the fragment manager after MainApplication has initialised it there, then given
     * the header layout.
     */
    private BatteryFragment batteryFragment;
    private ShrinkHeaderLayout headerLayout;
    private ImageView menuButton;
    private ImageView updateBadge;
    private MenuPopupWindow menuPopup;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint.
     */
    private long lastBackTime;
    /**
     * Stays false until the version check replies with code 1. Before that, or after a failed
     * request, the update item shows the no-update toast.
     */
    private boolean hasUpdate=false;
    private Tracker tracker;
    /**
     * The scroll-up hint image, shown only while the first_start_guide preference is still true.
     */
    private ImageView guideHand;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
    	// Recreated from saved state: start the main service again
    	if(savedInstanceState != null) {   		
    		Intent mIntent = new Intent(this, MainService.class);
    		AppFlags.enabled = true;
            startService(mIntent);
    	}
        ((MainApplication)this.getApplication()).initBatteryFragment(getSupportFragmentManager());
        batteryFragment = BatteryFragment.getInstance(getSupportFragmentManager());
        // The layout must be set before the findViewById calls that follow.
        setContentView(R.layout.activity_home);              
        MainApplication application = (MainApplication) getApplication();
        updateBadge = (ImageView) findViewById(R.id.red_ridiclus_version);
        headerLayout= (ShrinkHeaderLayout) findViewById(R.id.shrinkheader_layout);
        guideHand = (ImageView) findViewById(R.id.iv_hand_scrollup);
        batteryFragment.setHeaderLayout(headerLayout);
        showGuideAnimation();
        checkUpdate();
        tracker = application.getTracker();
        menuButton = (ImageView) findViewById(R.id.iv_menu);
        menuButton.setOnClickListener(this);
    }

    public void showGuideAnimation() {
        // The key defaults to true, so the hint shows until dispatchTouchEvent first writes false.
        if (PrefUtils.getBoolean(this, "first_start_guide", true)) {
            guideHand.setVisibility(View.VISIBLE);
            Animation guideAnim = AnimationUtils.loadAnimation(this, R.anim.guide_anim);
            guideHand.startAnimation(guideAnim);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Any finger-down anywhere on the screen hides the hint and switches it off for good.
            // The event is still passed to super, so the touch itself works as usual.
            case MotionEvent.ACTION_DOWN:
                guideHand.clearAnimation();
                guideHand.invalidate();
                guideHand.setVisibility(View.GONE);
                PrefUtils.putBoolean(HomeActivity.this, "first_start_guide", false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (headerLayout != null) {
            headerLayout.onDestory();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);	 
        // After the saved state is restored, the header is scrolled back to its top.
        headerLayout.scrollTop();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    	super.onSaveInstanceState(outState, outPersistentState);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);	
    }

	private void checkUpdate(){

		String packageName = this.getPackageName();
    	try {
			// The installed version code is sent with the package name. If the package lookup
			// throws, no request is made and hasUpdate stays false.
			int versionCode=getPackageManager().getPackageInfo(packageName, 0).versionCode;    //current versionCode

	    	AsyncHttpClient client = new AsyncHttpClient();
	        RequestParams params = new RequestParams();
	        params.put("packageName",packageName);
	        params.put("version",versionCode+"");
	        client.post(ApiConfig.url(ApiConfig.checkAppVersionUrl), params, new JsonHttpResponseHandler() {
	            @Override
	            public void onSuccess(int statusCode, JSONObject obj) {
	                try {
	                    if (statusCode == 200) {
	                        // Reads from a fresh JSONObject rebuilt from the response text. A
	                        // missing "code" lands in the JSONException catch.
	                        JSONObject response = new JSONObject(obj.toString());

	                        // Code 0 hides the badge and clears hasUpdate, 1 shows the badge and
	                        // sets hasUpdate, and 2 only logs. Any other value changes nothing.
	                        int type=response.getInt("code");
	                        if(type==0){
	                            updateBadge.setVisibility(View.GONE);
	                            hasUpdate=false;
	                        }else if(type==1){
	                            updateBadge.setVisibility(View.VISIBLE);
	                            hasUpdate=true;
	                        }else if(type==2){
	                        	Log.d("TAG", "There is no package");
	                        }
	                    }
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
	            }

	            @Override
	            public void onFailure(Throwable e, JSONObject errorResponse) {
	            	// A failed request only logs, so the badge and hasUpdate keep their earlier
	            	// values.
	            	Log.d("TAG", "requestfailed");
	            }
	        });
    	} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
 }
    @Override
    protected void onPause() {
        super.onPause();
        if (headerLayout != null) {
            headerLayout.onPause();
        }
    }

    @Override
    public void onClick(final View v) {
        if (v == menuButton) {
            AnalyticsHelper.sendEvent(tracker, "homeBtnMenu");
            // A new popup is built on every menu tap, and its listener dismisses it before acting
            // on the tapped position.
            menuPopup = new MenuPopupWindow(this);
            menuPopup.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    menuPopup.dismiss();
                    // Positions map to update (0), about (1), store page via VersionDateUtils (2)
                    // and feedback (3). Any other position does nothing.
                    if (position == 0) {
                        if (hasUpdate) {
                            // The same API split as the about screen: API 21 and up sends an
                            // implicit view intent, and older versions name the stock browser
                            // activity by class.
                            if (Build.VERSION.SDK_INT > 20) {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.velsatec.battery&hl=zh-TW");
                                Intent intentBrower = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intentBrower);
                            } else {
                                Intent intentBrower = new Intent();
                                intentBrower.setAction(Intent.ACTION_VIEW);
                                intentBrower
                                        .setData(Uri
                                                .parse("https://play.google.com/store/apps/details?id=com.velsatec.battery&hl=zh-TW"));
                                intentBrower.setClassName("com.android.browser",
                                        "com.android.browser.BrowserActivity");
                                startActivity(intentBrower);
                            }
                            AnalyticsHelper.sendEvent(tracker, "homeMenuUpdate");
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.noupdate),
                                    Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } else if (position == 1) {
                        Intent aboutIntent = new Intent(HomeActivity.this, AboutActivity.class);
                        startActivity(aboutIntent);
                        AnalyticsHelper.sendEvent(tracker, "homeMenuAbout");
                    } else if (position == 2) {
                    	VersionDateUtils.openStorePage(HomeActivity.this);
                        AnalyticsHelper.sendEvent(tracker, "homeMenuLikeUs");
                    } else if (position == 3) { 
                        Intent feedbackIntent = new Intent(HomeActivity.this, FeedbackActivity.class);
                        startActivity(feedbackIntent);
                        AnalyticsHelper.sendEvent(tracker, "homeMenuFeedback");
                    }
                }
            });
            // The popup is toggled against the home layout root.
            menuPopup.toggleMenu(findViewById(R.id.layout_home));

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.sendScreenView(tracker, HomeActivity.class.getSimpleName());
        if (headerLayout != null) {
            headerLayout.onResume();
            // The like-us check only runs when the header layout was found in the layout.
            checkOptimize();
        }
    }

    private void checkOptimize() {
        // Both VersionDateUtils and the header's isCheckOptimize must agree before the like-us
        // prompt is scheduled. The prompt is then posted to run 3000 ms later.
        if(VersionDateUtils.shouldShowLikeUs(this)){
            if (headerLayout.isCheckOptimize()) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                    	VersionDateUtils.showLikeUsIfDue(HomeActivity.this);
                    }
                };
                Handler h = new Handler();
                h.postDelayed(r, 3000);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (headerLayout != null) {
            // Passed on unchanged, so the header layout sees every result this activity receives.
            headerLayout.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a first press at t shows the hint. A second press at t+1500 ms clears
            // AdMaps and finishes. A second press at t+2500 ms shows the hint again and restarts
            // the window.
            if ((System.currentTimeMillis() - lastBackTime) > 2000) {
                lastBackTime = System.currentTimeMillis();
                Toast.makeText(this, R.string.exit_tips, Toast.LENGTH_LONG).show();
            } else {
                AdMaps.clearAll();
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Returning true consumes the back key in both branches, so the default back handling
        // never runs.
        return true;
    }
}
