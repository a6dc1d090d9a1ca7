/*
 * Reads and changes device settings for mobile data, auto-rotation, Bluetooth, GPS, ringer mode,
 * screen brightness, airplane mode and SIM presence. The toggle and cycle methods first read the
 * current state through their getter and then write the next state. Reflection reaches members
 * that are not on the public types, for the mobile data flag and for the backlight level, and
 * failures there are printed and swallowed rather than thrown. For brightness, applyBrightness
 * reads the current mode, writes the new mode, pushes the level to the hardware and then stores
 * the level in settings.
 */
package com.velsatec.battery.util;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Class used to access system settings.
 */
public class SystemSettings {

    /*
     * Mobile data setting.
     */

    public static boolean isMobileDataEnabled(ConnectivityManager cm) {
        // Null until the reflective call succeeds, so an exception or a null return both read as
        // disabled.
        Boolean enabled = null;
        Class<? extends ConnectivityManager> cmClass = cm.getClass();
        try {
            // Looked up by name on the instance's runtime class; if it is absent,
            // NoSuchMethodException goes to the catch and the result stays false.
            Method method = cmClass.getMethod("getMobileDataEnabled");
            enabled = (Boolean) method.invoke(cm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled != null && enabled;
    }

    /*
     * Auto-rotation setting.
     */

    public static int getAutoRotation(Context context) {
        // Stays 0 when the setting is missing, which reads the same as rotation off.
        int ret = 0;
        try {
            ret = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void setAutoRotation(ContentResolver cr, int value) {
        Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, value);
        // putInt alone notifies nobody here; notifyChange comes after the write so observers
        // registered on this setting's URI read the new value.
        cr.notifyChange(uri, null);
    }

    /*
     * Bluetooth setting.
     */

    public static int getBluetoothState(BluetoothAdapter btAdapter) {
        return btAdapter.getState();
    }

    public static void toggleBluetooth(BluetoothAdapter btAdapter) {
        // Transitional states count as their target: a radio that is turning on is disabled like
        // one that is on, and one that is turning off is enabled like one that is off. Any other
        // state value leaves the adapter untouched.
        switch (getBluetoothState(btAdapter)) {
        case (BluetoothAdapter.STATE_TURNING_ON): {
            btAdapter.disable();
            break;
        }
        case (BluetoothAdapter.STATE_ON): {
            btAdapter.disable();
            break;
        }
        case (BluetoothAdapter.STATE_TURNING_OFF): {
            btAdapter.enable();
            break;
        }
        case (BluetoothAdapter.STATE_OFF): {
            btAdapter.enable();
            break;
        }
        }
    }

    /*
     * GPS setting.
     */

    public static boolean isGpsEnabled(Context context) {
        // Only the GPS provider is checked, so network-based location being on does not count.
        LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /*
     * Ringer mode setting.
     */

    public static int getRingerMode(AudioManager am) {
        return am.getRingerMode();
    }

    public static void cycleRingerMode(AudioManager am) {
        // Steps silent to vibrate to normal and back to silent. For example, starting from
        // vibrate, one call gives normal and a second gives silent; any other mode value is left
        // unchanged.
        switch (getRingerMode(am)) {
        case (AudioManager.RINGER_MODE_SILENT):
            am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            break;
        case (AudioManager.RINGER_MODE_VIBRATE):
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            break;
        case (AudioManager.RINGER_MODE_NORMAL):
            am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            break;
        }
    }

    /*
     * Brightness setting.
     */

    // 0 while automatic brightness is on, the manual level otherwise, -1 on error.
    public static int getScreenBrightness(Context context) {
        int ret = 0;
        ContentResolver cr = context.getContentResolver();
        try {
            boolean automatic = Settings.System.getInt(cr,
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            if (!automatic) {
                ret = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    public static void applyBrightness(Context context, int brightness, PowerManager pm) {
        ContentResolver cr = context.getContentResolver();
        // Works as a toggle. When the mode is automatic (0), the level becomes 63 and the mode
        // switches to manual. When it is manual, the mode switches to automatic and the caller's
        // level is kept. On a read error (-1), the level becomes 63 and the mode is not touched.
        switch (getScreenBrightness(context)) {
        case (-1): {
            brightness = 63;
            break;
        }
        case (0): {
            brightness = 63;
            disableAutoBrightness(cr);
            break;
        }
        default: {
            enableAutoBrightness(cr);
            break;
        }
        }
        // The backlight is driven directly first, then the same level is stored in
        // SCREEN_BRIGHTNESS so readers of the setting see it.
        setHardwareBrightness(brightness, pm);
        setScreenBrightness(cr, brightness);
    }

    public static void setScreenBrightness(ContentResolver cr, int value) {
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, value);
    }

    public static void enableAutoBrightness(ContentResolver cr) {
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void disableAutoBrightness(ContentResolver cr) {
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static void setHardwareBrightness(int value, PowerManager pm) {
        try {
            Field mPMField;
            Class<?> PMClass;
            PMClass = Class.forName(pm.getClass().getName());
            // Reads the private mService field of the PowerManager and calls
            // setBacklightBrightness(int) on the object it holds. The field and the method must
            // both exist on the runtime classes, otherwise the matching exception is printed and
            // the brightness is not changed.
            mPMField = PMClass.getDeclaredField("mService");
            mPMField.setAccessible(true);
            Object mPMiInstance = mPMField.get(pm);
            Class<?> pmBinder = Class.forName(mPMiInstance.getClass().getName());
            Method setBacklightBrightness = pmBinder.getDeclaredMethod("setBacklightBrightness",
                    new Class[] {Integer.TYPE });
            setBacklightBrightness.setAccessible(true);
            setBacklightBrightness.invoke(mPMiInstance, value);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /*
     * Airplane mode setting.
     */

    public static boolean isAirplaneModeOn(Context context) {
        // A missing setting defaults to 0 and reads as off; only the exact value 1 counts as on.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }

    /*
     * SIM presence status.
     */

    public static boolean isSimReady(TelephonyManager tm) {
        // Every state other than absent or unknown counts as ready, including states such as PIN
        // required.
        return (!(tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT || tm.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN));
    }

}
