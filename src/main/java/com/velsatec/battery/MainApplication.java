package com.velsatec.battery;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.transsion.iad.core.TAdManager;
import com.transsion.iad.core.TAdManager.AdConfigBuilder;

public class MainApplication extends Application {
    private static Context appContext;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        TAdManager.init(new AdConfigBuilder(this).setDebugMode(false).setCacheEnabled(false).build());
    }

    public static Context getAppContext() {
        return appContext;
    }

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
