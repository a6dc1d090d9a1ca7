/*
 * Keeps touch coordinates (-1 until set) and tests a point against the screen, edges included.
 */
package com.transsion.iad.core.util;

public class ScreenBounds {
    public static float touchX = -1;
    public static float touchY = -1;

    public static boolean isInScreen(float x, float y) {
        return x >= 0 && x <= DeviceInfo.getScreenWidth()
                && y >= 0 && y <= DeviceInfo.getScreenHeight();
    }
}
