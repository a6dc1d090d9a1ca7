/*
 * Keeps strings, longs and booleans in one private SharedPreferences file, named by PREF_NAME, for
 * the crash package. Every write opens an editor, changes one key and passes the editor to
 * EditorApplier. EditorApplier writes in the background with apply when the platform has that
 * method, and falls back to a blocking commit otherwise.
 */
package com.transsion.crash;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CrashPrefs {
	/**
	 * Every method uses this one file name, so keys from all callers share a single namespace and
	 * a repeated key overwrites the earlier value.
	 */
	private static final String PREF_NAME = "transsion_crash";

	public static void saveString(Context ctx, String key, String value) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		EditorApplier.applyOrCommit(editor);
	}

	public static void saveLong(Context ctx, String key, long value) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		EditorApplier.applyOrCommit(editor);
	}

	public static String getString(Context ctx, String key, String defValue) {
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return pref.getString(key, defValue);
	}

	public static long getLong(Context ctx, String key, long defValue) {
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return pref.getLong(key, defValue);
	}
	
	public static boolean getBoolean(Context ctx, String key, boolean defValue) {
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(key, defValue);
	}

	public static void removeKey(Context ctx, String key) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		EditorApplier.applyOrCommit(editor);
	}

    private static class EditorApplier {
        /**
         * Looked up once, when EditorApplier is first used; null means the Editor has no public
         * apply(), and every write then goes through commit().
         */
        private static final Method applyMethod = loadApplyMethod();

        private static Method loadApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        /**
         * Any reflection failure skips the early return, so the changes still reach commit()
         * instead of being left unsaved in the editor.
         */
        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {}

            editor.commit();
        }
    }
}
