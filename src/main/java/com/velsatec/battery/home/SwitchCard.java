/*
 * Shows a card of eight quick-setting tiles (Wi-Fi, airplane mode, auto-rotate, Bluetooth,
 * location, ringer, brightness, mobile data). Each tile's opacity mirrors the current device
 * state, and tapping it changes that state or opens the matching system settings screen. The host
 * must pair onResume with onPause. onResume registers the broadcast receiver and the two content
 * observers and redraws every tile, and onPause removes them again. Broadcasts reach
 * SwitchReceiver, which maps each action to a refreshImage key. On API 23 and above, brightness
 * and auto-rotate taps need the write-settings grant first; the waiting tile is kept in
 * permissionTile and its toggle is completed from onActivityResult.
 */
package com.velsatec.battery.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.Tracker;
import com.velsatec.battery.MainApplication;
import com.velsatec.battery.R;
import com.velsatec.battery.analytics.AnalyticsHelper;
import com.velsatec.battery.util.SystemSettings;
import com.velsatec.battery.util.ToastHelper;
import com.velsatec.battery.database.BrightnessObserver;
import com.velsatec.battery.database.RotationObserver;

public class SwitchCard extends LinearLayout implements View.OnClickListener {

    /**
     * Intent actions added to the filter in setMonitor and matched again in
     * SwitchReceiver.onReceive.
     */
    public static final String BLUETOOTH_STATE_CHANGED = "android.bluetooth.adapter.action.STATE_CHANGED";
    public static final String BLUETOOTH_ACTION = "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED";
    public static final String WIFI_STATE_CHANGED = "android.net.wifi.WIFI_STATE_CHANGED";
    public static final String RINGER_MODE_CHANGED = "android.media.RINGER_MODE_CHANGED";
    public static final String ROTATION_CHANGED = "android.intent.action.rotation";
    public static final String NETWORK_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String NETWORK_DATA_CHANGE = "android.intent.action.ANY_DATA_STATE";
    /**
     * Keys accepted by refreshImage, one per tile.
     */
    private static final String WIFI = "wifi";
    private static final String BLUETOOTH = "bluetooth";
    private static final String LOCATION = "location";
    private static final String RINGTONE = "ringtone";
    private static final String BRIGHTNESS = "brightness";
    private static final String DATA = "data";
    private static final String AIRPLANE = "airplane";
    private static final String ROTATION = "rotation";
    public static final String BRIGHTNESS_CHANGED = "android.intent.action.brightness";
    private ConnectivityManager mConnectivityManager;
    private TelephonyManager mTelephonyManager;
    private WifiManager mWifiManager;
    private BluetoothAdapter mBluetoothAdapter;
    private AudioManager mAudioManager;
    private PowerManager mPowerManager;
    private LinearLayout ll_wifi;
    private LinearLayout ll_airplane;
    private LinearLayout ll_bluetooth;
    private LinearLayout ll_brightness;
    private LinearLayout ll_ringtone;
    private LinearLayout ll_data;
    private LinearLayout ll_location;
    private LinearLayout ll_auto_rotate;
    private SwitchReceiver switchReceiver;
    private Context mContext;
    private RotationObserver rotationObserver;
    private BrightnessObserver mBrightObserver;
    /**
     * Last value read by refreshBrightnessImage; onClickBrightness passes it to applyBrightness,
     * so it holds 0 until the first refresh has run.
     */
    private int bright;
    /**
     * Shared by the startActivityForResult call in the permission dialog and the check in
     * onActivityResult.
     */
    private static final int REQUEST_PERMISSION_REQUEST_CODE = 1;
    /**
     * View id of the tile that last asked for the write-settings grant, so onActivityResult knows
     * which toggle to finish.
     */
    private int permissionTile;
    private Tracker mTracker;
    private MainApplication application;

    public SwitchCard(Context context) {
        this(context, null);
    }

    public SwitchCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The context must be an Activity whose application is MainApplication, or these casts
        // throw. haveWriteSettingsPermission also casts it to Activity to start the settings screen for
        // a result.
        application = (MainApplication) ((Activity) context).getApplication();
        mTracker = application.getTracker();
        mContext = context;
        // Inflating with attachToRoot true must come before initView, because its findViewById
        // calls search these inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_switch_card, this, true);
        initView();
        // Only creates services, the receiver and the observers; nothing is registered or drawn
        // until onResume.
        initData();
    }

    /**
     * Registers listeners first and then redraws all eight tiles from live state, since changes
     * made while paused reached no receiver.
     */
    public void onResume() {
        setMonitor();
        refreshImage(WIFI);
        refreshImage(AIRPLANE);
        refreshImage(ROTATION);
        refreshImage(BLUETOOTH);
        refreshImage(LOCATION);
        refreshImage(RINGTONE);
        refreshImage(BRIGHTNESS);
        refreshImage(DATA);
    }

    /**
     * Must follow a matching onResume, because unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    public void onPause() {
        mContext.unregisterReceiver(switchReceiver);
        rotationObserver.unregisterObserver();
        mBrightObserver.unregisterObserver();
    }

    /**
     * One receiver covers every broadcast action, while rotation and brightness are also watched
     * through their content observers.
     */
    public void setMonitor() {
        rotationObserver.registerObserver();
        mBrightObserver.registerObserver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WIFI_STATE_CHANGED);
        filter.addAction(NETWORK_CHANGE);
        filter.addAction(NETWORK_DATA_CHANGE);
        filter.addAction(ROTATION_CHANGED);
        filter.addAction(BLUETOOTH_STATE_CHANGED);
        filter.addAction(BLUETOOTH_ACTION);
        filter.addAction(RINGER_MODE_CHANGED);
        filter.addAction(BRIGHTNESS_CHANGED);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        mContext.registerReceiver(switchReceiver, filter);
    }

    private void initData() {

        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        switchReceiver = new SwitchReceiver();
        rotationObserver = new RotationObserver(new Handler(), mContext);
        mBrightObserver = new BrightnessObserver(new Handler(), mContext);
    }

    /**
     * Dispatches on the string key; a key that matches none of the eight constants changes
     * nothing.
     */
    public void refreshImage(String flag) {
        if (WIFI.equals(flag)) {
            refreshWifiImage();
        } else if (AIRPLANE.equals(flag)) {
            refreshAirplaneImage();
        } else if (ROTATION.equals(flag)) {
            refreshRotationImage();
        } else if (BLUETOOTH.equals(flag)) {
            refreshBluetoothImage();
        } else if (LOCATION.equals(flag)) {
            refreshLocationImage();
        } else if (RINGTONE.equals(flag)) {
            refreshRingtoneImage();
        } else if (BRIGHTNESS.equals(flag)) {
            refreshBrightnessImage();
        } else if (DATA.equals(flag)) {
            refreshDataImage();
        }
    }

    /**
     * Tiles use full opacity for on and 0.2 for off, and the other refresh methods follow the same
     * scale.
     */
    public void refreshWifiImage() {
        if (mWifiManager.isWifiEnabled()) {
            ll_wifi.setAlpha(1.0f);
        } else {
            ll_wifi.setAlpha(0.2f);
        }
    }

    public void refreshAirplaneImage() {
        if (SystemSettings.isAirplaneModeOn(mContext)) {
            ll_airplane.setAlpha(1.0f);
        } else {
            ll_airplane.setAlpha(0.2f);
        }
    }

    public void refreshRotationImage() {
        if (SystemSettings.getAutoRotation(mContext) == 1) {
            ll_auto_rotate.setAlpha(1.0f);
        } else {
            ll_auto_rotate.setAlpha(0.2f);
        }
    }

    public void refreshBluetoothImage() {
        // The two transitional states only disable the tile and keep its previous opacity, so it
        // cannot be tapped again mid-change; STATE_OFF and STATE_ON enable it again.
        switch (SystemSettings.getBluetoothState(mBluetoothAdapter)) {
            case BluetoothAdapter.STATE_OFF:
                ll_bluetooth.setAlpha(0.2f);
                ll_bluetooth.setEnabled(true);
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                ll_bluetooth.setEnabled(false);
                break;
            case BluetoothAdapter.STATE_ON:
                ll_bluetooth.setAlpha(1.0f);
                ll_bluetooth.setEnabled(true);
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                ll_bluetooth.setEnabled(false);
                break;
            default:
                break;

        }
    }

    public void refreshLocationImage() {
        if (SystemSettings.isGpsEnabled(mContext)) {
            ll_location.setAlpha(1.0f);
        } else {
            ll_location.setAlpha(0.2f);
        }
    }

    /**
     * Vibrate and normal both show as on. Refreshing reads the ringer mode and changes only the
     * tile.
     */
    public void refreshRingtoneImage() {
        switch (SystemSettings.getRingerMode(mAudioManager)) {
            case AudioManager.RINGER_MODE_SILENT:
                ll_ringtone.setAlpha(0.2f);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
            case AudioManager.RINGER_MODE_NORMAL:
                ll_ringtone.setAlpha(1.0f);
                break;
            default:
                break;
        }
    }

    public void refreshBrightnessImage() {
        // The reading is kept in bright for the next tap. Only 0 draws the tile at full opacity,
        // and -1 or any other value dims it: 0 gives 1.0, while 128 gives 0.2.
        bright = SystemSettings.getScreenBrightness(mContext);
        switch (bright) {
            case -1:
                ll_brightness.setAlpha(0.2f);
                break;
            case 0:
                ll_brightness.setAlpha(1.0f);
                break;
            default:
                ll_brightness.setAlpha(0.2f);
                break;
        }
    }

    public void refreshDataImage() {
        // Without a ready SIM the tile is dimmed whatever the data setting says.
        if (!SystemSettings.isSimReady(mTelephonyManager)) {
            ll_data.setAlpha(0.2f);
        } else {
            if (SystemSettings.isMobileDataEnabled(mConnectivityManager)) {
                ll_data.setAlpha(1.0f);
            } else {
                ll_data.setAlpha(0.2f);
            }
        }
    }

    private void initView() {
        ll_wifi = (LinearLayout) findViewById(R.id.ll_wifi);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        ll_brightness = (LinearLayout) findViewById(R.id.ll_brightness);
        ll_ringtone = (LinearLayout) findViewById(R.id.ll_ringtone);
        ll_location = (LinearLayout) findViewById(R.id.ll_location);
        ll_bluetooth = (LinearLayout) findViewById(R.id.ll_bluetooth);
        ll_airplane = (LinearLayout) findViewById(R.id.ll_airplane);
        ll_auto_rotate = (LinearLayout) findViewById(R.id.ll_auto_rotate);
        // Every tile routes to the single onClick below, which branches on the view id.
        ll_wifi.setOnClickListener(this);
        ll_data.setOnClickListener(this);
        ll_brightness.setOnClickListener(this);
        ll_ringtone.setOnClickListener(this);
        ll_location.setOnClickListener(this);
        ll_bluetooth.setOnClickListener(this);
        ll_airplane.setOnClickListener(this);
        ll_auto_rotate.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_wifi:
                // The toast is chosen from the state before the change: enabled Wi-Fi shows the
                // off message and is then switched off.
                if (mWifiManager.isWifiEnabled()) {
                    ToastHelper.showToast(mContext, R.string.wifi_off);
                    mWifiManager.setWifiEnabled(false);
                } else {
                    ToastHelper.showToast(mContext, R.string.wifi_on);
                    mWifiManager.setWifiEnabled(true);
                }
                AnalyticsHelper.sendEvent(mTracker, "homeBtnWifi");
                break;
            case R.id.ll_bluetooth:
                SystemSettings.toggleBluetooth(mBluetoothAdapter);
                // The state is read after the toggle. TURNING_ON or a still-OFF adapter is
                // reported as switching on, and TURNING_OFF or a still-ON adapter as switching
                // off. Any other state shows no toast.
                if (SystemSettings.getBluetoothState(mBluetoothAdapter) == BluetoothAdapter.STATE_TURNING_ON
                        || SystemSettings.getBluetoothState(mBluetoothAdapter) == BluetoothAdapter.STATE_OFF) {
                    ToastHelper.showToast(mContext, R.string.bluetooth_on);
                } else if (SystemSettings.getBluetoothState(mBluetoothAdapter) == BluetoothAdapter.STATE_TURNING_OFF
                        || SystemSettings.getBluetoothState(mBluetoothAdapter) == BluetoothAdapter.STATE_ON) {
                    ToastHelper.showToast(mContext, R.string.bluetooth_off);
                }
                AnalyticsHelper.sendEvent(mTracker, "homeBtnBLUETOOTH");

                break;
            case R.id.ll_data:
                // With no ready SIM, the tap only shows a toast. Otherwise it opens the system
                // data-usage screen through an explicit Settings component instead of switching
                // data directly. Where that component is absent, the action alone opens the
                // system's own screen for it.
                if (!SystemSettings.isSimReady(mTelephonyManager)) {
                    ToastHelper.showToast(mContext, R.string.mobile_data_no_sim);
                } else {
                    intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        intent.setComponent(null);
                        mContext.startActivity(intent);
                    }
                }
                AnalyticsHelper.sendEvent(mTracker, "homeBtnMobileData");
                break;
            case R.id.ll_ringtone:
                SystemSettings.cycleRingerMode(mAudioManager);
                // Any other mode than silent counts as ringing.
                if (SystemSettings.getRingerMode(mAudioManager) == AudioManager.RINGER_MODE_SILENT) {
                    ToastHelper.showToast(mContext, R.string.ringtone_off);
                } else {
                    ToastHelper.showToast(mContext, R.string.ringtone_on);
                }
                AnalyticsHelper.sendEvent(mTracker, "homeBtnSound");
                break;
            case R.id.ll_brightness:
                // Below API 23 the setting is written with no runtime check. On 23 and above the
                // tile is recorded first, so that if the grant dialog leads to the settings
                // screen, the result handler can finish this same toggle.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionTile = R.id.ll_brightness;
                    if (haveWriteSettingsPermission()) {
                        onClickBrightness();
                    }
                }else {
                    onClickBrightness();
                }
                AnalyticsHelper.sendEvent(mTracker, "homeBtnBrightness");
                break;
            case R.id.ll_airplane:
                // Airplane mode and location are not changed here. The tap only opens the system
                // settings screen, and the tile updates when the change broadcast arrives.
                intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                mContext.startActivity(intent);
                AnalyticsHelper.sendEvent(mTracker, "homeBtnAirplane");
                break;
            case R.id.ll_location:
                intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
                AnalyticsHelper.sendEvent(mTracker, "homeBtnGPS");
                break;
            case R.id.ll_auto_rotate:
                // Same grant flow as brightness, recorded under the auto-rotate id.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionTile = R.id.ll_auto_rotate;
                    if (haveWriteSettingsPermission()) {
                        onClickAutoRotate();
                    }
                }else {
                    onClickAutoRotate();
                }
                AnalyticsHelper.sendEvent(mTracker, "homeBtnAutoRotate");
                break;
            default:
                break;
        }
    }

    public void onClickBrightness() {
        // Uses the bright value cached by the last refreshBrightnessImage, then re-reads the
        // setting so the toast reflects the value after the change: 0 gives the automatic-on
        // message and anything else the off one.
        SystemSettings.applyBrightness(mContext, bright, mPowerManager);
        if (SystemSettings.getScreenBrightness(mContext) == 0) {
            ToastHelper.showToast(mContext, R.string.auto_brightness_on);
        } else {
            ToastHelper.showToast(mContext, R.string.auto_brightness_off);
        }
    }

    public void onClickAutoRotate() {
        // Flips between 1 and 0: a reading of 1 writes 0, and any other reading writes 1.
        if (SystemSettings.getAutoRotation(mContext) == 1) {
            SystemSettings.setAutoRotation(mContext.getContentResolver(), 0);
            ToastHelper.showToast(mContext, R.string.auto_rotate_off);
        } else {
            SystemSettings.setAutoRotation(mContext.getContentResolver(), 1);
            ToastHelper.showToast(mContext, R.string.auto_rotate_on);
        }
    }

    public boolean haveWriteSettingsPermission(){
        // Starts true, so below API 23 the dialog would be shown; the callers in onClick reach
        // this method only on 23 and above.
        boolean needWriteSettingsRequest = true;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(mContext)) {
                needWriteSettingsRequest = false;
            }
        }

        // The dialog is asynchronous, so this returns false at once and the caller skips the
        // toggle. The toggle runs later from onActivityResult if the grant is given.
        if (needWriteSettingsRequest) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.permission_setting);
            builder.setMessage(R.string.permission_text);

            builder.setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton(R.string.permission_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    //引导用户至设置页手动授权
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // The package URI opens the grant screen for this app, and the result returns
                    // through the host Activity under REQUEST_PERMISSION_REQUEST_CODE.
                    intent.setData(Uri.parse("package:"+mContext.getPackageName()));
                    ((Activity)mContext).startActivityForResult(intent, REQUEST_PERMISSION_REQUEST_CODE);
                }
            });

            builder.create().show();
            return false;
        } else {
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only when the host Activity forwards its result, since this view is not an
        // Activity. When the grant is now present, the toggle of the tile that asked for it runs.
        if (requestCode == REQUEST_PERMISSION_REQUEST_CODE) {
            // resultCode is ignored and the grant is read again instead, so coming back without
            // granting does nothing. Any permissionTile other than the brightness id, including
            // its initial 0, runs the auto-rotate toggle.
            if (Settings.System.canWrite(mContext)) {
                if (permissionTile == R.id.ll_brightness) {
                    onClickBrightness();
                } else {
                    onClickAutoRotate();
                }
            }
        }
    }

    /**
     * Registered in setMonitor. Each action refreshes only its own tile, and the data and
     * Bluetooth tiles are each fed by two actions.
     */
    class SwitchReceiver extends BroadcastReceiver {

        private String action;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The ifs are independent rather than chained, but the action strings are all
            // distinct, so at most one tile is refreshed per broadcast.
            action = intent.getAction();
            if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                refreshImage(AIRPLANE);
            }
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                refreshImage(LOCATION);
            }
            if (WIFI_STATE_CHANGED.equals(action)) {
                refreshImage(WIFI);
            }
            if (NETWORK_CHANGE.equals(action) || NETWORK_DATA_CHANGE.equals(action)) {
                refreshImage(DATA);
            }
            if (ROTATION_CHANGED.equals(action)) {
                refreshImage(ROTATION);
            }
            if (BLUETOOTH_STATE_CHANGED.equals(action) || BLUETOOTH_ACTION.equals(action)) {
                refreshImage(BLUETOOTH);
            }
            if (RINGER_MODE_CHANGED.equals(action)) {
                refreshImage(RINGTONE);
            }
            if (BRIGHTNESS_CHANGED.equals(action)) {
                refreshImage(BRIGHTNESS);
            }
        }
    }
}
