/*
 * Turns one battery broadcast into plain fields and holds the latest snapshot for the app.
 * BatteryFragment creates each one through fromIntent and publishes it with setCurrent. Both are
 * package-private, so other packages can only read.
 */
package com.velsatec.battery.core;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * The battery as the header shows it: status 0 unplugged (discharging), 1 unknown, 2 charging,
 * 3 discharging, 4 not charging, 5 full; chargeType 0 none, 1 AC, 2 USB, 3 other, 4 wireless.
 */
public class BatteryInfo {
    public static final int STATUS_UNPLUGGED = 0;

    /**
     * Null until the first battery broadcast has been handled.
     */
    private static BatteryInfo current = null;

    public int level;
    public int status;
    public int chargeType;
    /**
     * Tenths of a degree Celsius.
     */
    public int temperature;
    /**
     * In millivolts, as BatteryManager reports it; read through getVoltage.
     */
    private int voltage;
    /**
     * Milliseconds one percent takes to go, in the current direction.
     */
    public long msPerPercent;

    public static BatteryInfo current() {
        return current;
    }

    static void setCurrent(BatteryInfo info) {
        current = info;
    }

    public int getVoltage() {
        return voltage;
    }

    static BatteryInfo fromIntent(Intent intent) {
        BatteryInfo info = new BatteryInfo();
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scaled to percent with integer math: level 150 on scale 200 gives 75, and any fraction
        // is dropped.
        info.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
        info.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        info.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        switch (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)) {
            case 0:
                info.chargeType = 0;
                break;
            case BatteryManager.BATTERY_PLUGGED_AC:
                info.chargeType = 1;
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                info.chargeType = 2;
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                info.chargeType = 4;
                break;
            // Any plug value not listed above lands here as 3.
            default:
                info.chargeType = 3;
                break;
        }
        info.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Unplugged overrides whatever status the system sent, so status 0 always means there is
        // no power source.
        if (info.chargeType == 0) {
            info.status = STATUS_UNPLUGGED;
        }
        return info;
    }
}
