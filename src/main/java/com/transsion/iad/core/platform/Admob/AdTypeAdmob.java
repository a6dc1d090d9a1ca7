/*
 * Marks which AdMob native kind an AdItem holds: install or content.
 */
package com.transsion.iad.core.platform.Admob;

public enum AdTypeAdmob {
    ADMOB_AD_TYPE_FOR_INSTALL, ADMOB_AD_TYPE_FOR_CONTENT
}
