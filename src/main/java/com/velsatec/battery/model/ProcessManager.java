/*
 * Wraps ActivityManager.getRunningAppProcesses into AndroidAppProcess objects. It takes the
 * context from MainApplication, so it works only after the application's onCreate has run.
 */
package com.velsatec.battery.model;

import android.app.ActivityManager;
import android.content.Context;

import com.velsatec.battery.MainApplication;
import com.velsatec.battery.model.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the system's list of running app processes.
 */
public class ProcessManager {

    public static List<AndroidAppProcess> getRunningAppProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<AndroidAppProcess>();
        ActivityManager am = (ActivityManager) MainApplication.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        // A null result from the system becomes an empty list, so callers never get null.
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                // Only uid, pid and name are copied, in the order of the system list.
                processes.add(new AndroidAppProcess(info.uid, info.pid, info.processName));
            }
        }
        return processes;
    }
}
