package com.velsatec.battery;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.analytics.Tracker;
import com.velsatec.battery.core.BatteryFragment;

public class MainApplication extends Application {
    private static Context appContext;
    private Tracker tracker;
    private BatteryFragment activityCore;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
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

    public void setActivity(FragmentManager fragmentManager) {
        activityCore = BatteryFragment.getInstance(fragmentManager);
    }

    public BatteryFragment getActivityCore() {
        return activityCore;
    }
}
