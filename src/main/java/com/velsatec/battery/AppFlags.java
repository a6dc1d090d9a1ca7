/*
 * Process-wide switches, read and written directly with no synchronization.
 */
package com.velsatec.battery;

public class AppFlags {
    /** Set once the app has been started by the user (the launcher or the home screen). */
    public static boolean enabled = false;
    public static boolean verbose = false;
}
