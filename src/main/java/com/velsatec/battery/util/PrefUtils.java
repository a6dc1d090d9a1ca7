package com.velsatec.battery.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Modifies user preferences.
 */
public class PrefUtils {

    /**
     * Every helper uses the package's default preferences file, so all keys share one namespace.
     */
    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Add a string value to user preferences.
     *
     * @param context
     *            Application context
     * @param key
     *            Key to associate the value with
     * @param value
     *            String value to save
     */
    public static void putString(Context context, String key, String value) {
        // commit() writes synchronously and blocks the caller until the write finishes. Its
        // success result is ignored.
        getPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * Retrieve a string from user preferences.
     *
     * @param context
     *            Application context
     * @param key
     *            Key associated with the value
     * @return The saved value
     */
    public static String getString(Context context, String key) {
        // A missing key returns "", so callers cannot tell a stored empty string from an absent
        // one.
        return getPrefs(context).getString(key, "");
    }

    /**
     * Retrieve a boolean from user preferences.
     *
     * @param context
     *            Application context
     * @param key
     *            Key associated with the value
     * @param initial
     *            Default value
     * @return The saved value
     */
    public static boolean getBoolean(Context context, String key, boolean initial) {
        return getPrefs(context).getBoolean(key, initial);
    }

    /**
     * Add a boolean value to user preferences.
     *
     * @param context
     *            Application context
     * @param key
     *            Key to associate the value with
     * @param value
     *            Boolean value to save
     */
    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

}
