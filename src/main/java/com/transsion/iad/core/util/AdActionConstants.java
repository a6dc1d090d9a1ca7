/*
 * Holds action-name strings that stay null until init() sets each one to the host package name
 * from DeviceInfo plus a fixed suffix. init() must run after DeviceInfo can be built and before
 * any field is read.
 */
package com.transsion.iad.core.util;

public class AdActionConstants {

    /**
     * Notification
     */
    public static String notificationAdAction;

    public static String notificationAction;

    /**
     * Interstitial
     */
    public static String interstitialAdAction;

    public static String interstitialClickAction;

    public static String interstitialShowAction;

    public static String interstitialDismissAction;

    // Action names are prefixed with the host app's package name
    public static void init() {
        // Example: a package name of com.example gives com.example.notification_ad_action.
        notificationAdAction = DeviceInfo.getInstance().packageName + ".notification_ad_action";
        notificationAction = DeviceInfo.getInstance().packageName + ".notification_action";

        interstitialAdAction = DeviceInfo.getInstance().packageName + ".interstitialad_action";
        interstitialClickAction = DeviceInfo.getInstance().packageName + ".intersad_click";
        interstitialShowAction = DeviceInfo.getInstance().packageName + ".intersad_show";
        interstitialDismissAction = DeviceInfo.getInstance().packageName + ".intersad_dismiss";
    }
}
