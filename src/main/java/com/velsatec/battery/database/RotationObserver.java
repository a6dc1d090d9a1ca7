/*
 * Watches the system auto-rotate setting and, on each change, sends a broadcast with action
 * android.intent.action.rotation. Call registerObserver to start and unregisterObserver to stop.
 * The Context passed in is kept for sending the broadcasts.
 */
package com.velsatec.battery.database;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

public class RotationObserver extends ContentObserver {

    private Context context;
    private ContentResolver resolver;

    public RotationObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.rotation");
        context.sendBroadcast(intent);
    }

    public void registerObserver() {
        // false means only this exact setting URI is watched, not URIs below it.
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
    }

    public void unregisterObserver() {
        resolver.unregisterContentObserver(this);
    }
}
