package com.velsatec.battery;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.transsion.crash.CrashConfig;
import com.transsion.crash.CrashHandler;

public class MainApplication extends Application {
    private static Context appContext;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        CrashConfig.init(appContext, new CrashHandler.OnCrashListener() {
            @Override
            public void onCrash() {
            }
        });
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
