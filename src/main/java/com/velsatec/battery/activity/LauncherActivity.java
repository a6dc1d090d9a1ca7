/*
 * Acts as the splash entry point. If it is not the root of its task it finishes at once; otherwise
 * it checks the phone-state permission on API 23 and above and then calls startHome. startHome
 * initialises ads, starts MainService, schedules a repeating alarm and posts the switch to
 * HomeActivity 1500 ms later. A refused permission shows a dialog that either closes the screen or
 * opens this app's settings page.
 */
package com.velsatec.battery.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsatec.battery.AppFlags;
import com.velsatec.battery.R;
import com.velsatec.battery.base.BaseActivity;
import com.velsatec.battery.service.MainService;
import com.velsatec.battery.util.AdLoader;
import com.velsatec.battery.util.AppHelper;
import com.velsatec.battery.util.VersionDateUtils;

public class LauncherActivity extends BaseActivity {
	private RelativeLayout background;
	/**
	 * Milliseconds the splash stays visible before HomeActivity is started.
	 */
	private final int splashDelay = 1500;
	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When other activities already sit below this one in its task, it finishes without
		// showing the splash or starting anything.
		if(!isTaskRoot()){ 
			finish();
		} else {
			// Called before setContentView. startHome only posts the screen switch, so the layout
			// below is still set before the splash is left.
			checkPermission();
			setContentView(R.layout.activity_launcher);
			background = (RelativeLayout) findViewById(R.id.rl_startpage_bcakground);

			versionText= (TextView)findViewById(R.id.tv_version_name);
			versionText.setText("Version "+VersionDateUtils.getVersionName(this));
		}
	}

	private void checkPermission() {

		if (Build.VERSION.SDK_INT >= 23) {
			boolean isPermissionGranted = ContextCompat.checkSelfPermission(LauncherActivity.this, Manifest.permission.READ_PHONE_STATE)
					== PackageManager.PERMISSION_GRANTED;
			if (!isPermissionGranted) {
				// Request code 1 is the value onRequestPermissionsResult checks as 0x1.
				int permissionType = 1;
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_PHONE_STATE}, permissionType);
			} else {
				startHome();
			}
		} else {
			startHome();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 0x1) {
			// Only the first result is read because one permission was requested. An empty
			// permissions array, as from an interrupted request, takes the refusal branch.
			if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startHome();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.permission_setting);
				builder.setMessage(R.string.permission_text);
				builder.setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LauncherActivity.this.finish();
					}
				});
				builder.setPositiveButton(R.string.permission_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system details page for this package so the permission can be
						// granted there. The splash finishes in both dialog branches.
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.parse("package:" + getPackageName());
						intent.setData(uri);
						startActivity(intent);
						LauncherActivity.this.finish();
					}
				});
				// The dialog cannot be dismissed by back or an outside tap, so one of the two
				// buttons must be chosen.
				builder.setCancelable(false);
				builder.create().show();
			}
		}
	}

	public void startHome() {
		AdLoader.initAds();

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(LauncherActivity.this, HomeActivity.class);
				startActivity(intent);
				// Passing 0 for both animations hands over to the home screen with no transition.
				overridePendingTransition(0, 0);
				finish();
			}
		}, splashDelay);
		/* Open the main service */
		Intent mIntent = new Intent(this, MainService.class);
		AppFlags.enabled = true;
		startService(mIntent);

		// The alarm is scheduled with the application context rather than this short-lived
		// activity.
		AppHelper.scheduleRepeatingAlarm(getApplicationContext());

	}
}
