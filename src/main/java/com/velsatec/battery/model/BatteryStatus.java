/*
 * A lazily created, process-wide holder. Its public fields are written elsewhere and read, for
 * example by LockScreenActivity through powerCount.
 */
package com.velsatec.battery.model;

/**
 * The battery state last read from the system's battery broadcast, shared by the whole app.
 */
public class BatteryStatus {
    private static BatteryStatus instance = null;

    public int level;
    public int scale;
    /**
     * 电量百分比
     */
    public int powerCount;
    public String power;
    public int status;
    public int voltage;
    public String technology;
    public int plugged;
    public double temperature;
    public String health;

    /**
     * Only creation is synchronized; reads and writes of the fields are unguarded.
     */
    public static synchronized BatteryStatus getInstance() {
        if (instance == null) {
            instance = new BatteryStatus();
        }
        return instance;
    }

    public int getPowerCount() {
        return powerCount;
    }
}
