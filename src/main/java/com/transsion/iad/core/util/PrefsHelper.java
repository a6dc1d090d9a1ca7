/*
 * Wraps one private SharedPreferences file named GEMINI_PREFERENCES, reached through TAdManager's
 * application context. Every write commits synchronously, so the value is stored by the time the
 * method returns.
 */
package com.transsion.iad.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.transsion.iad.core.TAdManager;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PrefsHelper {
    public static SharedPreferences getPrefs() {
        return TAdManager.getAppContext().getSharedPreferences("GEMINI_PREFERENCES",
                Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return getPrefs().getString(key, def);
    }

    // Stores the object serialized and Base64-encoded
    public static void putSerializable(String key, Serializable obj) {
        // A null object is ignored rather than removing the key. Serialization failures are only
        // logged, leaving any earlier value in place.
        if (obj != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(obj);
                // Base64.DEFAULT inserts line breaks, so readers must decode with
                // a matching flag.
                String out = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT), "UTF-8");
                SharedPreferences.Editor e = getPrefs().edit();
                e.putString(key, out);
                e.commit();
                baos.close();
                oos.close();
            } catch (Exception e) {
                Log.e("SharedPreferencesHelper", e.getMessage());
            }
        }
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor e = getPrefs().edit();
        // Values that StringUtils.isEmpty accepts are stored as an empty string, so a later
        // getString returns that and not its default.
        e.putString(key, StringUtils.isEmpty(value) ? "" : value);
        e.commit();
    }

    public static void remove(String key) {
        SharedPreferences.Editor e = getPrefs().edit();
        e.remove(key);
        e.commit();
    }
}
