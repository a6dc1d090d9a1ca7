/*
 * Gathers the running background apps, with icon, label and memory, choosing one of two scans by
 * API level. It also opens an app's system details screen followed by a popup, and schedules a
 * 90-minute repeating alarm based on the latest stored battery-time record. getRunningApps is the
 * entry point that picks between the ProcessManager scan and the ActivityManager scan. Both scans
 * build AppInfo entries the same way and mark each entry as checked. scheduleRepeatingAlarm takes
 * its first trigger time from getNextAlarmTime.
 */
package com.velsatec.battery.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.velsatec.battery.activity.PopupActivity;
import com.velsatec.battery.model.AppInfo;
import com.velsatec.battery.model.BatteryTimeInfo;
import com.velsatec.battery.model.ProcessManager;
import com.velsatec.battery.model.models.AndroidAppProcess;
import com.velsatec.battery.receiver.AlarmReceiver;
import com.velsatec.battery.database.BatteryTimeRecords;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * The utility class for power saver app.
 */
public class AppHelper {
    public static final String TAG = AppHelper.class.getSimpleName();

    /**
     * Above API 20 (KITKAT_WATCH) this uses ProcessManager; on API 20 and below it uses
     * ActivityManager.getRunningAppProcesses.
     */
    public static List<AppInfo> getRunningApps(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            return getRunningAppsFromProcessManager(context);
        } else {
            return getRunningAppsLegacy(context);
        }
    }

    /**
     * Returns null when ActivityManager is unavailable; otherwise it returns a list that may be
     * empty.
     */
    public static List<AppInfo> getRunningAppsFromProcessManager(
            Context context) {
        List<AppInfo> list = new ArrayList<AppInfo>();
        PackageManager pm = context.getPackageManager();
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<AndroidAppProcess> processes = ProcessManager.getRunningAppProcesses();
        for (Iterator<AndroidAppProcess> iterator = processes
                .iterator(); iterator.hasNext();) {
            AndroidAppProcess process = iterator.next();
            // skip system-uid processes, this app itself and a few system processes
            if (process.uid == 1000
                    || process.name
                            .equals(context.getPackageName())
                    || process.name.equals("com.android.systemui")
                    || "com.google.android.googlequicksearchbox:interactor"
                            .equals(process.name)) {
                continue;
            }
            try {
                AppInfo appInfo = new AppInfo();
                // The process name is looked up as a package name. A process whose name is not a
                // package, such as one with a ":suffix", throws NameNotFoundException and is left
                // out of the list.
                PackageInfo pi = pm.getPackageInfo(process.name, 0);
                int pid = process.pid;
                appInfo.packageName = process.getPackageName();
                appInfo.appIcon = pi.applicationInfo.loadIcon(pm);
                appInfo.appName = pi.applicationInfo.loadLabel(pm).toString();
                android.os.Debug.MemoryInfo[] memoryInfoArray = am
                        .getProcessMemoryInfo(new int[] { pid });
                // dalvikPrivateDirty is reported in kilobytes, so multiplying by 1024 gives bytes;
                // for example, 2048 kB becomes 2,097,152.
                appInfo.memSize = memoryInfoArray[0].dalvikPrivateDirty * 1024;
                appInfo.pid = pid;
                appInfo.isChecked = true;
                if (appInfo != null) {
                    list.add(appInfo);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static List<AppInfo> getRunningAppsLegacy(Context context) {
        List<AppInfo> list = new ArrayList<AppInfo>();
        PackageManager pm = context.getPackageManager();
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> infos = am
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            // Importance values grow as importance falls, so this skips foreground and visible
            // processes and keeps only those less important than visible.
            if (info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                continue;
            } else {
                try {
                    AppInfo appInfo = new AppInfo();
                    // processName serves as both the lookup key and the stored packageName. A
                    // suffixed process name fails the lookup and is skipped.
                    PackageInfo pi = pm.getPackageInfo(info.processName, 0);

                    int pid = info.pid;
                    appInfo.packageName = info.processName;
                    appInfo.appIcon = pi.applicationInfo.loadIcon(pm);
                    appInfo.appName = pi.applicationInfo.loadLabel(pm)
                            .toString();
                    android.os.Debug.MemoryInfo[] memoryInfoArray = am
                            .getProcessMemoryInfo(new int[] { pid });
                    appInfo.memSize = memoryInfoArray[0].dalvikPrivateDirty * 1024;
                    appInfo.pid = pid;
                    appInfo.isChecked = true;
                    if (appInfo != null) {
                        list.add(appInfo);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    public static void openAppDetails(final Context context, AppInfo info) {
        android.net.Uri packageURI = android.net.Uri.parse("package:"
                + info.packageName);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        context.startActivity(intent);
        Runnable showPop = new Runnable() {
            @Override
            public void run() {
                Log.i("WindowUtils", "run click");
                Intent intentpop = new Intent(context, PopupActivity.class);
                context.startActivity(intentpop);
            }
        };

        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread. The popup starts 600 ms after the settings screen.
        new Handler().postDelayed(showPop, 600);
    }
    public static void scheduleRepeatingAlarm(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Request code 0 and an identical Intent yield the same PendingIntent on every call.
        // setRepeating cancels any alarm already set for that PendingIntent, so calling this again
        // reschedules the alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, 0);
        long startMillis = getNextAlarmTime(context);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startMillis);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // 5,400,000 ms is 90 minutes, and RTC_WAKEUP wakes the device at that wall-clock time. A
        // start time that has already passed fires right away.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), 5400000L,
                pendingIntent);
    }

    public static long getNextAlarmTime(Context context) {
        // Counts from the newest stored record, so a record at time T gives T + 5,400,000. With no
        // records, it counts from now.
        BatteryTimeRecords instance = BatteryTimeRecords.getInstance();
        BatteryTimeInfo batteryTimeInfo = instance.queryLatest(context);
        if (batteryTimeInfo != null) {
            return batteryTimeInfo.getTime() + 5400000L;  //1.5 hours
        } else {
            return System.currentTimeMillis() + 5400000L;
        }
    }
}
