/*
 * Holds the crash module's global switches and its one-time setup. init installs the crash
 * handler, caches device identifiers in CrashPrefs for later crash reports, and registers a
 * receiver that tries uploads on connectivity changes. init must run before any crash can be
 * recorded.
 */
package com.transsion.crash;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;

public class CrashConfig {
    private static boolean testMode;
    private static long intervalMillis = 12 * 60 * 60 * 1000;
    static MyReceiver myReceiver;

    public static boolean isTestMode() {
        return testMode;
    }

    public static long getInterval() {
        // Clamps the upload interval to at least 40,000 ms, so a stored 10,000 returns 40,000. The
        // default 12 hours (43,200,000 ms) passes through unchanged.
        return intervalMillis >= 40 * 1000 ? intervalMillis : 40 * 1000;
    }

    public static void setTestMode(boolean testMode) {
        CrashConfig.testMode = testMode;
    }

    public static void init(Context context, CrashHandler.OnCrashListener listener) {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(context);
        crashHandler.setListener(listener);
        // Each identifier is fetched only while its stored value is empty, so a saved value is
        // reused on later launches. A null or empty result leaves the key empty, so it is retried
        // on the next init.
        if (CrashPrefs.getString(context, "IMEI", "").length() == 0) {
            String imei = DeviceInfo.getImei(context);
            if (imei != null) {
                CrashPrefs.saveString(context, "IMEI", imei);
            }
        }
        if (CrashPrefs.getString(context, "BIZID", "").length() == 0) {
            String packageName = DeviceInfo.getPackageName(context);
            if (packageName != null) {
                CrashPrefs.saveString(context, "BIZID", packageName);
            }
        }

        if (CrashPrefs.getString(context, "UA", "").length() == 0) {
            String mUserAgent = DeviceInfo.getUserAgent(context);
            if (mUserAgent != null) {
                CrashPrefs.saveString(context, "UA", mUserAgent);
            }
        }

        if (CrashPrefs.getString(context, "ANDROIDID", "").length() == 0) {
            String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                CrashPrefs.saveString(context, "ANDROIDID", androidId);
            }
        }

        // Connectivity broadcasts are the only trigger for uploads; each one lets MyReceiver
        // decide whether to send stored logs.
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(myReceiver, intentFilter);
    }
}
