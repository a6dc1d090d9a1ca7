/*
 * Holds a product name and two event-recording methods whose bodies do nothing.
 */
package com.velsatec.battery.analytics;

public class Config {

    public static String productName = "battery_pro";

    public static void recordEvent(String action) {
    }

    public static void recordEvent(String action, String label) {
    }

}
