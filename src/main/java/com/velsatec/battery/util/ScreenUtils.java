/*
 * Static helpers that read the activity window's display size, convert dp to pixels, and query the
 * connectivity and activity system services. isNetworkAvailable can also raise a short toast
 * through ToastHelper when no network is connected.
 */
package com.velsatec.battery.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.velsatec.battery.R;

public class ScreenUtils {
    /** Width in dp of the screen the views were designed for. */
    private static final float DESIGN_WIDTH_DP = 360f;

    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    /** The horizontal scale that stretches a view of the design width across this screen. */
    public static float getMaxScale(Activity activity) {
        // Divides the real width by the design width in pixels. For example, 1440 px at density
        // 3.5 gives 1440 / (360 × 3.5) ≈ 1.14, and 1080 px at density 3 gives exactly 1.
        DisplayMetrics metrics = metrics(activity);
        return metrics.widthPixels / (DESIGN_WIDTH_DP * metrics.density);
    }

    public static float toPixels(float dp) {
        // Uses the system-wide display metrics rather than an activity's, so no Context is needed;
        // at density 2.75, 16 dp becomes 44 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /** Whether a network is connected; with showToast, says so when none is. */
    public static boolean isNetworkAvailable(Context context, boolean showToast) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no active network the info is null, and that counts as unavailable.
        boolean available = info != null && info.isConnected();
        if (!available && showToast) {
            ToastHelper.showToast(context, R.string.network_unavailable);
        }
        return available;
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. The class name must match exactly,
        // package included.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    private static DisplayMetrics metrics(Activity activity) {
        // A fresh DisplayMetrics is filled on each call, so every caller reads the display's
        // current values.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
