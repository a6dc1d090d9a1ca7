/*
 * Sets up the process once in onCreate. The static context is stored first, then the ad SDK and
 * the crash configuration are set up, so getAppContext works for every static helper that runs
 * later. The class also hands out a lazily built analytics Tracker, keeps the BatteryFragment that
 * initBatteryFragment finds or creates, and builds a sorted memory list of running apps.
 */
package com.velsatec.battery;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.analytics.Tracker;
import com.transsion.crash.CrashConfig;
import com.transsion.crash.CrashHandler;
import com.transsion.iad.core.TAdManager;
import com.transsion.iad.core.TAdManager.AdConfigBuilder;
import com.velsatec.battery.core.BatteryFragment;
import com.velsatec.battery.model.AppInfo;
import com.velsatec.battery.util.AppHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainApplication extends Application {
    private static Context appContext;
    private Tracker tracker;
    private BatteryFragment batteryFragment;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before anything else; getAppContext returns null until this line has run.
        appContext = getApplicationContext();
        TAdManager.init(new AdConfigBuilder(this).build());
        CrashConfig.init(appContext, new CrashHandler.OnCrashListener() {
            @Override
            public void onCrash() {
            }
        });
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Synchronized, so two threads asking at the same moment share one Tracker.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }

    public void initBatteryFragment(FragmentManager fragmentManager) {
        batteryFragment = BatteryFragment.getInstance(fragmentManager);
    }

    public BatteryFragment getBatteryFragment() {
        // Null until initBatteryFragment has run on this application object.
        return batteryFragment;
    }

    /**
     * The running apps, most memory first, each with its share of their total memory in percent.
     * Null when AppHelper gets no list.
     */
    public List<AppInfo> getAppInfoList() {
        List<AppInfo> list = AppHelper.getRunningApps(this);
        if (list == null) {
            return null;
        }
        long total = 0;
        for (AppInfo info : list) {
            total += info.memSize;
        }
        for (AppInfo info : list) {
            // Example: sizes 300 and 100 give a total of 400, so the shares are 75 and 25. The
            // zero check keeps 0/0 from producing NaN when every size is 0.
            info.percentage = total == 0 ? 0 : info.memSize * 100.0 / total;
        }
        Collections.sort(list, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                // Comparing b to a sorts the list in descending order. Long.compare avoids the
                // overflow that a subtraction cast to int could cause. The list is sorted in
                // place, after the percentages are set.
                return Long.compare(b.memSize, a.memSize);
            }
        });
        return list;
    }
}
