/*
 * Collects device, SIM, app and network details into a lazily created singleton whose public
 * fields callers read directly. getInstance needs TAdManager's application context to be available
 * before its first call, and the fields are a snapshot taken at that moment, so later network
 * changes are not reflected in them. isNetworkAvailable and the screen-size methods query the
 * system afresh on each call instead of using the snapshot.
 */
package com.transsion.iad.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.transsion.log.Logger;
import com.transsion.iad.core.TAdManager;

import java.util.Locale;

public class DeviceInfo {

    private static DeviceInfo instance = null;

    public String androidId;
    public int phoneType;
    public int networkType;
    public int networkSubtype;
    public int versionCode;

    public String deviceId;
    public String subscriberId;
    public String phoneNumber;
    public String simSerialNumber;
    public String networkOperator;
    public String brand;
    public String deviceModel;
    public String locale;
    public String sdkVersion;
    public String osVersion;
    public String versionName;
    public String packageName;
    public String networkTypeName;
    public String networkSubtypeName;
    public String manufacturer;
    public String networkOperatorName;


    /**
     * The instance is built once under the class lock; any field not reached below keeps null or
     * 0.
     */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                    Context context = TAdManager.getAppContext();

                    // Without READ_PHONE_STATE, the four identifiers below are set to empty
                    // strings instead of calling the protected getters.
                    boolean permissionDenied = android.support.v4.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_DENIED;

                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // When no TelephonyManager is available, the telephony, build and locale
                    // fields all stay null or 0, and only the package and network details are
                    // filled.
                    if (tm != null) {
                        instance = new DeviceInfo();
                        instance.deviceId = permissionDenied ? "" : tm.getDeviceId();
                        instance.subscriberId = permissionDenied ? "" : tm.getSubscriberId();
                        instance.phoneNumber = permissionDenied ? "" : tm.getLine1Number();
                        instance.simSerialNumber = permissionDenied ? "" : tm.getSimSerialNumber();
                        instance.networkOperator = tm.getNetworkOperator();
                        // phoneType is 2 for a device reporting PHONE_TYPE_NONE and 1 otherwise.
                        instance.phoneType = tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ? 2 : 1;

                        instance.osVersion = Build.VERSION.RELEASE;
                        // Spaces in the model become underscores; for example, "Model X 1" becomes
                        // "Model_X_1".
                        instance.deviceModel = Build.MODEL.replace(" ", "_");
                        // Country comes first, then language; for example, US-en.
                        instance.locale = Locale.getDefault().getCountry() + "-" + Locale.getDefault().getLanguage();
                        instance.brand = Build.BRAND;
                        instance.sdkVersion = Build.VERSION.SDK_INT + "";
                        instance.androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");

                        // Operator name and manufacturer are set only when non-empty and otherwise
                        // stay null.
                        String op = tm.getNetworkOperatorName();
                        if (op != null && op.length() > 0)
                            instance.networkOperatorName = op;

                        if (Build.MANUFACTURER != null && Build.MANUFACTURER.length() > 0)
                            instance.manufacturer = Build.MANUFACTURER;
                    }

                    // A lookup failure is logged and leaves the version fields at null or 0, while
                    // packageName may already be set.
                    try {
                        PackageManager pm = context.getPackageManager();
                        instance.packageName = context.getPackageName();
                        instance.versionName = pm.getPackageInfo(instance.packageName, 0).versionName;
                        instance.versionCode = pm.getPackageInfo(instance.packageName, 0).versionCode;
                    } catch (Exception e) {
                        Logger.log(e);
                    }

                    try {
                        ConnectivityManager cm = (ConnectivityManager) TAdManager.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo ni = cm.getActiveNetworkInfo();
                        // Network fields are filled only when a network is connected or
                        // connecting; otherwise the names stay null and the type numbers stay 0.
                        if (ni != null && ni.isConnectedOrConnecting()) {
                            instance.networkType = ni.getType();
                            instance.networkTypeName = ni.getTypeName();
                            instance.networkSubtype = ni.getSubtype();
                            instance.networkSubtypeName = ni.getSubtypeName();
                        }
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Checks the active network on each call, reporting availability rather than the snapshot
     * taken in getInstance.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) TAdManager.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        }
    }

    /**
     * Metrics come from the default display and are queried again on every width or height call.
     */
    private static DisplayMetrics getDisplayMetrics() {
        WindowManager windowManager = (WindowManager) TAdManager.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        android.view.Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

}
