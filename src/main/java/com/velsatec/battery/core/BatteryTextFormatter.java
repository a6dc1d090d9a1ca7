/*
 * Turns BatteryInfo numbers into header strings. It keeps only the Resources passed to create and
 * reads every format pattern from them.
 */
package com.velsatec.battery.core;

import android.content.res.Resources;

import com.velsatec.battery.R;

/**
 * Header texts for the battery values.
 */
public class BatteryTextFormatter {
    private final Resources res;

    private BatteryTextFormatter(Resources res) {
        this.res = res;
    }

    public static BatteryTextFormatter create(Resources res) {
        return new BatteryTextFormatter(res);
    }

    /**
     * Millivolts as volts, e.g. 4200 gives 4.20V.
     */
    public String formatVoltage(int voltage) {
        // Float division keeps the decimals: 3700 gives 3.7 before the resource pattern formats
        // it.
        return res.getString(R.string.format_voltage, voltage / 1000f);
    }

    /**
     * Tenths of a degree Celsius, e.g. 315 gives 31.5°C, or 88.7°F.
     */
    public String formatTemperature(int temperature, Boolean toFahrenheit) {
        // A null Boolean throws on unboxing, so callers must pass true or false.
        if (toFahrenheit) {
            // 315 × 9 is 2835 in integer math; dividing by 50f gives 56.7, and adding 32 gives
            // 88.7.
            return res.getString(R.string.format_temperature_f, temperature * 9 / 50f + 32);
        }
        return res.getString(R.string.format_temperature_c, temperature / 10f);
    }

    /**
     * Time until empty while unplugged, else until full, at the rate BatteryFragment has seen.
     */
    public String formatRemainingTime(BatteryInfo info) {
        int percents = info.status == BatteryInfo.STATUS_UNPLUGGED ? info.level : 100 - info.level;
        // Example: unplugged at level 40 with 900000 ms per percent gives 600 minutes, shown as 10
        // hours and 0 minutes.
        long minutes = percents * info.msPerPercent / 60000;
        return res.getString(R.string.format_remaining_time, minutes / 60, minutes % 60);
    }
}
