/*
 * Supplies the device side for the ranking tests. give fills Robolectric's activity manager with
 * running processes, installs a package for each row that has a label, and records each pid's
 * memory in a static map. The shadowed getProcessMemoryInfo reads that map, so the values a test
 * passes to give are what the app sees when it asks for process memory. give must run before the
 * activity that reads them launches.
 */
package com.velsatec.battery.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's side for the ranking tests: running processes given to Robolectric's activity
 * manager, their packages installed, and the memory each process reports (Robolectric's activity
 * manager has no per-process memory, so this shadow answers getProcessMemoryInfo from it).
 */
@Implements(ActivityManager.class)
public class RunningApps extends ShadowActivityManager {
    /**
     * Maps pid to kilobytes. It is static so the shadow instance can see what the static give
     * stored.
     */
    private static final Map<Integer, Integer> dirtyKb = new HashMap<>();

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            Integer kb = dirtyKb.get(pids[i]);
            infos[i].dalvikPrivateDirty = kb == null ? 0 : kb;
        }
        return infos;
    }

    /** Each row: process name, label (null: not installed), uid, pid, dalvik private dirty kB. */
    public static void give(Context context, Object[][] rows) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // Cleared first, so pids from an earlier call do not linger.
        dirtyKb.clear();
        for (Object[] row : rows) {
            ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
            p.processName = (String) row[0];
            p.uid = (Integer) row[2];
            p.pid = (Integer) row[3];
            processes.add(p);
            dirtyKb.put(p.pid, (Integer) row[4]);
            // A null label leaves the process without an installed package.
            if (row[1] != null) {
                PackageInfo pi = new PackageInfo();
                // The package name is the process name, so a row like "com.example.chat:push"
                // would install under that full name.
                pi.packageName = p.processName;
                pi.applicationInfo = new ApplicationInfo();
                pi.applicationInfo.packageName = p.processName;
                pi.applicationInfo.nonLocalizedLabel = (String) row[1];
                shadowOf(context.getPackageManager()).installPackage(pi);
            }
        }
        // The activity manager service is cast because shadowOf needs the typed manager to reach
        // setProcesses.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /**
     * Chat's push process shares Chat's uid but has no package. Media runs under uid 1000 and has
     * the most memory.
     */
    public static final Object[][] SEVERAL = {
            {"com.example.maps", "Maps", 10061, 301, 6000},
            {"com.example.chat", "Chat", 10062, 302, 3000},
            {"com.example.music", "Music", 10063, 303, 1000},
            {"com.example.notes", "Notes", 10064, 304, 500},
            {"android.process.media", "Media", 1000, 305, 9000},
            {"com.example.chat:push", null, 10062, 306, 4000},
    };
}
