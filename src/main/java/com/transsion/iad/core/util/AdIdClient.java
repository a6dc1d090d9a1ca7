/*
 * Forwards to AdvertisingIdClient.getAdvertisingIdInfo and passes on whatever it throws, leaving
 * failures to the caller.
 */
package com.transsion.iad.core.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The advertising id from Google Play services; call it off the main thread.
 */
public class AdIdClient {
    public static AdvertisingIdClient.Info getAdIdInfo(Context context) throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(context);
    }
}
