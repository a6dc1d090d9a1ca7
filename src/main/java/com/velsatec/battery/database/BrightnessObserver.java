/*
 * Turns changes to the system screen brightness level or brightness mode into a broadcast with
 * action android.intent.action.brightness. registerObserver starts watching both settings and
 * unregisterObserver stops. onChange is delivered on the Handler given to the constructor.
 */
package com.velsatec.battery.database;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

public class BrightnessObserver extends ContentObserver {

    private Context context;
    private ContentResolver resolver;

    public BrightnessObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.brightness");
        context.sendBroadcast(intent);
    }

    public void registerObserver() {
        // false means only these exact setting URIs are watched, not URIs below them.
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false, this);
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), false, this);
    }

    public void unregisterObserver() {
        // One call removes both registrations, because the same observer object was registered for
        // both URIs.
        resolver.unregisterContentObserver(this);
    }

}
