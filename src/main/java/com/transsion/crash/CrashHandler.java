/*
 * Replaces the process-wide uncaught exception handler with one shared instance. On a crash it
 * notifies an optional listener, writes the stack trace to logcat, stores it through CrashLogs
 * when the CollapseLog preference allows, and then kills the process. The earlier default handler
 * is kept but is reached only when the throwable is null.
 */
package com.transsion.crash;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Map<String, String> extras;
    private Context context;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    OnCrashListener listener;

    private CrashHandler() {
        extras = new HashMap<String, String>();
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void setListener(OnCrashListener listener) {
        this.listener = listener;
    }

    public void init(Context context) {
        this.context = context;
        // The previous default handler is captured before the replacement so that it can still be
        // delegated to.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // handleException returns true for any non-null throwable, so this branch normally runs.
        // It sleeps one second before killProcess and System.exit end the process.
        if (handleException(ex) || defaultHandler == null) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.e("app_carsh", "error : ", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } else {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        } else {
            if (listener != null) {
                listener.onCrash();
            }
            saveCrashLog(ex);
        }
        return true;
    }

    private String saveCrashLog(Throwable ex) {
        String myLog = null;
        StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        myLog = info.toString();


        if (myLog != null) {
            Log.e("app_carsh", "exception_log--" + myLog);
        }

        Log.e("app_carsh", "CollapseLog--" + CrashPrefs.getBoolean(context, "CollapseLog", true));
        if (context != null) {
            // With CollapseLog false the trace goes only to logcat and is not stored; the
            // preference defaults to true.
            if (!CrashPrefs.getBoolean(context, "CollapseLog", true))
                return null;
            // Newlines become "!@#" and tabs are dropped, so each stored trace is one line. The
            // context is null until init runs, and then nothing is stored.
            myLog = myLog.replace("\n", "!@#").replace("\t", "");
            CrashLogs.saveCrash(context, myLog);
        }

        return null;
    }

    public interface OnCrashListener {
        void onCrash();
    }
}
