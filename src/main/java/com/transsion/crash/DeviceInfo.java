/*
 * Static helpers that read platform properties for crash records: IMEI, package name, version
 * name, a slash-separated device string with screen size, and a timestamp. Most catch their own
 * failures and return an empty string or null instead of throwing.
 */
package com.transsion.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceInfo {
    public static String getImei(Context context) {
        String str = "";
        try {
            // Any exception here, such as a SecurityException from getDeviceId, yields "".
            // getDeviceId itself may return null, which init skips.
            str = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception localException) {
        }
        return str;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {

        PackageManager manager;
        PackageInfo info;
        String versionName = null;
        try {
            manager = context.getPackageManager();

            info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns null when the package lookup fails; CrashLogs stores that as an empty value.
        return versionName;
    }

    public static String getUserAgent(Context context) {
        StringBuffer sBuffer = new StringBuffer();
        String version = android.os.Build.VERSION.RELEASE;
        String model = android.os.Build.MODEL;
        String manufacturer = android.os.Build.BRAND;
        String display = android.os.Build.DISPLAY;
        String screen = getScreenSize(context);
        // Every field is followed by a slash even when empty, so the result always has four
        // slashes. For example, "Brand", "X1", "B1", "10" and "1080x2340" give
        // "Brand/X1/B1/10/1080x2340", and all fields empty give "////".
        if (manufacturer != null && manufacturer.length() > 0) {
            sBuffer.append(manufacturer);
        }
        sBuffer.append("/");
        if (model != null && model.length() > 0) {
            sBuffer.append(model);
        }
        sBuffer.append("/");
        if (display != null && display.length() > 0) {
            sBuffer.append(display);
        }
        sBuffer.append("/");
        if (version != null && version.length() > 0) {
            sBuffer.append(version);
        }
        sBuffer.append("/");
        if (screen != null && screen.length() > 0) {
            sBuffer.append(screen);
        }
        return sBuffer.toString();
    }

    static String getScreenSize(Context context) {
        String str = "";
        try {
            WindowManager localWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display localDisplay = localWindowManager.getDefaultDisplay();
            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            localDisplay.getMetrics(localDisplayMetrics);
            // Width and height come from the default display's metrics; any failure leaves "".
            int i = localDisplayMetrics.widthPixels;
            int j = localDisplayMetrics.heightPixels;
            str = i + "x" + j;
        } catch (Throwable localThrowable) {
        }
        return str;
    }

    public static String getCurrentTime() {
        Date currentTime = new Date();
        // A new formatter is built on each call. It yields a 14-digit local-time string, from year
        // down to seconds.
        SimpleDateFormat formatter
                = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }
}
