package com.transsion.iad.core.util;

import android.widget.Toast;

import com.transsion.iad.core.TAdManager;

public class ToastUtils {

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * Any duration other than 1 (Toast.LENGTH_LONG) falls back to LENGTH_SHORT. Toasts appear only
     * while TAdManager.isToastEnabled() returns true.
     */
    public static void showToast(String text, int duration) {
        int d = Toast.LENGTH_SHORT;
        if (duration == Toast.LENGTH_LONG) {
            d = Toast.LENGTH_LONG;
        }
        if (TAdManager.isToastEnabled()) {
            Toast.makeText(TAdManager.getAppContext(), text, d).show();
        }
    }
}
