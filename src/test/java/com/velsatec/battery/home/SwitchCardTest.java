/*
 * Checks the home screen's switch tiles against Robolectric's system services. The tiles cover
 * Wi-Fi, Bluetooth, ringer, brightness, auto-rotate, mobile data, airplane mode and location. A
 * tile's alpha shows its state, 0.2 for off and 1.0 for on. Each test changes a service, sends the
 * broadcast the tile listens for or pauses and resumes the activity, and idles the main looper
 * before reading alpha, toasts, settings, started intents or the last tracker event. The
 * write-settings permission is set through AppOpsManager, and without it a dialog asks for the
 * grant and the result brings the action back.
 */
package com.velsatec.battery.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.velsatec.battery.MainApplication;
import com.velsatec.battery.R;
import com.velsatec.battery.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SwitchCardTest {
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    @Before
    public void setUp() {
        // setup runs the activity through create, start and resume; idling then runs what the
        // tiles posted on start.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setCanWrite(boolean allowed) {
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED denies the write-settings op, and MODE_ALLOWED grants it for this app's uid
        // and package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(),
                activity.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private float alpha(int id) {
        return activity.findViewById(id).getAlpha();
    }

    private String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void wifiAndBluetoothTilesToggleTheAdapters() {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        // The tile updates only when this broadcast arrives, so it is sent after every change to
        // the adapter.
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle();
        // Wi-Fi is off, so the tile is dimmed.
        assertEquals(0.2f, alpha(R.id.ll_wifi), 0.001f);

        activity.findViewById(R.id.ll_wifi).performClick();
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle();
        assertTrue(wifi.isWifiEnabled());
        assertEquals(1.0f, alpha(R.id.ll_wifi), 0.001f);
        assertEquals("Wi-Fi turned on", lastToast());

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off, so the click below turns it on.
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_OFF);
        activity.findViewById(R.id.ll_bluetooth).performClick();
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        idle();
        assertTrue(bluetooth.isEnabled());
        assertEquals(1.0f, alpha(R.id.ll_bluetooth), 0.001f);
        assertEquals("homeBtnBLUETOOTH", lastEvent());
    }

    private String lastEvent() {
        MainApplication app = (MainApplication) activity.getApplication();
        // Reads the "&ea" entry of the last hit the app's tracker recorded.
        return app.getTracker().hits.get(app.getTracker().hits.size() - 1).get("&ea");
    }

    @Test
    public void ringerTileCyclesTheMode() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The mode starts at normal, so the first click moves it to silent.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        activity.findViewById(R.id.ll_ringtone).performClick();
        activity.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(0.2f, alpha(R.id.ll_ringtone), 0.001f);
        assertEquals("Sound off", lastToast());

        // A second click moves the mode from silent to vibrate. The toast is checked before any
        // broadcast.
        activity.findViewById(R.id.ll_ringtone).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals("Sound on", lastToast());

        activity.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle();
        // Pausing and resuming rereads the mode, which stays at vibrate and counts as on.
        controller.pause().resume();
        idle();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(1.0f, alpha(R.id.ll_ringtone), 0.001f);
    }

    @Test
    public void brightnessAndRotateWriteSettingsOnceAllowed() throws Exception {
        setCanWrite(true);
        android.content.ContentResolver cr = activity.getContentResolver();
        // Sets manual brightness and rotation off, then pauses and resumes so the tiles read the
        // new values.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 120);
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
        controller.pause().resume();
        idle();
        assertEquals(0.2f, alpha(R.id.ll_brightness), 0.001f);

        activity.findViewById(R.id.ll_brightness).performClick();
        // The setting changes as soon as the tile is clicked, before the looper is idled.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
        idle();
        assertEquals(1.0f, alpha(R.id.ll_brightness), 0.001f);
        assertEquals("Auto brightness on", lastToast());

        activity.findViewById(R.id.ll_auto_rotate).performClick();
        idle();
        assertEquals(1, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(1.0f, alpha(R.id.ll_auto_rotate), 0.001f);
        assertEquals("Auto rotate on", lastToast());
        // With the permission granted, no dialog is shown.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutWritePermissionADialogAsksAndTheGrantComesBack() throws Exception {
        setCanWrite(false);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

        activity.findViewById(R.id.ll_auto_rotate).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        // While the permission is denied, rotation stays off until the grant comes back.
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button asks for the manage-write-settings screen for this package, and
        // expects a result.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        assertEquals("package:" + activity.getPackageName(), asked.getDataString());

        // The grant is set before the result arrives, so the action that was waiting can complete.
        setCanWrite(true);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(1.0f, alpha(R.id.ll_auto_rotate), 0.001f);

        // The brightness tile's grant comes back to brightness, not to auto-rotate.
        setCanWrite(false);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        // Refreshes the tiles, so brightness reads as manual before it is clicked.
        controller.pause().resume();
        idle();
        activity.findViewById(R.id.ll_brightness).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        setCanWrite(true);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        idle();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        // Rotation keeps the value set by the first grant, so the second grant did not toggle it
        // again.
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals("Auto brightness on", lastToast());
    }

    @Test
    public void dataTileOpensTheDataSettingsWhereTheSettingsComponentIsMissing() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // With checkActivities on, starting an intent that no activity resolves fails. Only the
        // roaming settings intent resolves here, so the tile falls back to it.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.phone";
        settings.activityInfo.name = "com.android.phone.MobileNetworkSettings";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS), settings);

        activity.findViewById(R.id.ll_data).performClick();
        Intent data = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, data.getAction());
        assertEquals("homeBtnMobileData", lastEvent());
    }

    @Test
    public void dataAirplaneAndLocationOpenTheirScreens() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM, the tile shows a toast and starts nothing.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        activity.findViewById(R.id.ll_data).performClick();
        assertEquals("No SIM card", lastToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        activity.findViewById(R.id.ll_data).performClick();
        Intent data = shadowOf(activity).getNextStartedActivity();
        // With checkActivities off, the tile's first intent names the data usage component
        // directly.
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity", data.getComponent().getClassName());

        activity.findViewById(R.id.ll_airplane).performClick();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.ll_location).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("homeBtnGPS", lastEvent());
    }

    @Test
    public void dataTileFollowsConnectivityChanges() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // Registers the manager for the default data subscription, so data-enabled queries reach
        // this shadow.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        shadowOf(tm).setDataEnabled(true);
        // Data is enabled, but the tile stays dimmed until a connectivity broadcast makes it read
        // the state again.
        assertEquals(0.2f, alpha(R.id.ll_data), 0.001f);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(1.0f, alpha(R.id.ll_data), 0.001f);
    }
}
