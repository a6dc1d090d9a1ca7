/*
 * One static level is set by init and read by every debug call, while warnings skip the level
 * check.
 */
package com.transsion.log;

import android.content.Context;
import android.util.Log;

/**
 * The SDKs' log: level 1 logs everything, level 0 only warnings.
 */
public class Logger {
    private static final String TAG = "TAd";
    private static int level = 0;

    /**
     * The context is ignored; only the level is kept.
     */
    public static void init(Context context, int logLevel) {
        level = logLevel;
    }

    public static void log(String msg) {
        // Any positive level turns debug output on.
        if (level > 0) {
            Log.d(TAG, msg);
        }
    }

    public static void log(Throwable e) {
        if (level > 0) {
            Log.d(TAG, "", e);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
