/*
 * Groups private image state fields with defaults, such as retryLimit 6; no method reads them.
 */
package com.transsion.iad.core.platform.gemini;

import android.graphics.Bitmap;

import java.io.File;

public class AdImageHolder {
    private int retryLimit = 6;
    private boolean isLoaded = false;
    private boolean isEnabled = true;
    private File cacheFile = null;
    private Bitmap bitmap = null;
    private boolean isVisible = true;
}
