/*
 * Data flows one way. Each battery broadcast is parsed by BatteryInfo.fromIntent, given a rate by
 * updateRate, published with setCurrent, and then pulled by the header through batteryInfoUpdated.
 * getInstance finds the fragment by tag or adds it, so each FragmentManager holds at most one. The
 * receiver is registered on the application context in onCreate and removed only in onDestroy, so
 * with the retained instance it spans activity recreation.
 */
package com.velsatec.battery.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.velsatec.battery.R;
import com.velsatec.battery.home.ShrinkHeaderLayout;

/**
 * Retained, view-less fragment that follows the battery broadcast, keeps BatteryInfo.current()
 * and the charge/discharge rate seen so far, and tells the header each time the battery changes.
 */
public class BatteryFragment extends Fragment {
    private static final String TAG = "BatteryFragment";

    /** Minutes per percent used until the app has seen the level move, by chargeType (0 unplugged). */
    private static final int[] DEFAULT_MINUTES_PER_PERCENT = {15, 2, 4, 2, 3};

    public SharedPreferences preferences;
    public Labels labels;

    private Context appContext;
    private ShrinkHeaderLayout headerLayout;
    private BatteryInfo lastInfo;
    private long levelChangedAt = 0;
    private long msPerPercent;

    public static class Labels {
        public final String[] statusNames;
        public final String[] chargeTypeNames;

        Labels(Resources res) {
            statusNames = res.getStringArray(R.array.battery_status_names);
            chargeTypeNames = res.getStringArray(R.array.battery_charge_type_names);
        }
    }

    public static BatteryFragment getInstance(FragmentManager fm) {
        BatteryFragment fragment = (BatteryFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new BatteryFragment();
            // commitNow adds the fragment before returning, so a second call right after this one
            // finds it by tag instead of adding another.
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        appContext = getActivity().getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        labels = new Labels(getResources());
        // The battery broadcast is sticky, so registering delivers the current state at once, and
        // current() is filled without waiting for a change.
        appContext.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterReceiver(batteryReceiver);
    }

    public void setHeaderLayout(ShrinkHeaderLayout headerLayout) {
        this.headerLayout = headerLayout;
        if (headerLayout != null) {
            // Pushes the values right away, so a new header shows the latest values without
            // waiting for the next broadcast.
            headerLayout.batteryInfoUpdated();
        }
    }

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BatteryInfo info = BatteryInfo.fromIntent(intent);
            // The rate is set before setCurrent, so the header never reads an info without
            // msPerPercent.
            updateRate(info);
            BatteryInfo.setCurrent(info);
            if (headerLayout != null) {
                headerLayout.batteryInfoUpdated();
            }
        }
    };

    /**
     * The rate is measured between two level changes in the same direction; a new plug state
     * starts again from the default for its charge type.
     */
    private void updateRate(BatteryInfo info) {
        long now = SystemClock.elapsedRealtime();
        if (lastInfo == null || lastInfo.chargeType != info.chargeType) {
            // The array is indexed by chargeType, which fromIntent keeps within 0 to 4. Unplugged
            // starts at 15 × 60000 = 900000 ms per percent.
            msPerPercent = DEFAULT_MINUTES_PER_PERCENT[info.chargeType] * 60000L;
            levelChangedAt = 0;
        } else if (lastInfo.level != info.level) {
            if (levelChangedAt > 0) {
                // Example, on battery: a drop to 49 at time T starts the clock, and a drop to 48
                // at T + 90 s gives 90000 ms per percent. A jump of two levels halves the span.
                // Broadcasts with an unchanged level keep the old rate.
                msPerPercent = (now - levelChangedAt) / Math.abs(info.level - lastInfo.level);
            }
            levelChangedAt = now;
        }
        info.msPerPercent = msPerPercent;
        lastInfo = info;
    }
}
