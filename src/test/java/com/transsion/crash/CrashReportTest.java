package com.transsion.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import stubserver.LogServer;
import stubserver.StubServers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashReportTest.KillingProcess.class)
public class CrashReportTest {
    static int killedPid;

    /** The host ends the process at killProcess, so the crashing thread never reaches System.exit. */
    @Implements(android.os.Process.class)
    public static class KillingProcess extends ShadowProcess {
        @Implementation
        protected static void killProcess(int pid) {
            killedPid = pid;
            throw new ProcessKilled();
        }
    }

    static class ProcessKilled extends Error {
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        LogServer.logs.clear();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void uncaughtExceptionIsStoredThenUploadedOnConnectivityChange() throws Exception {
        final boolean[] told = new boolean[1];
        CrashHandler.getInstance().setListener(new CrashHandler.OnCrashListener() {
            @Override
            public void onCrash() {
                told[0] = true;
            }
        });
        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("gauge lost");
            }
        });
        crashing.start();
        crashing.join(10000);

        assertTrue(told[0]);
        assertEquals(android.os.Process.myPid(), killedPid);
        JSONArray stored = new JSONArray(CrashPrefs.getString3(app, "crashlog", ""));
        assertEquals(1, stored.length());
        assertTrue(stored.getString(0).contains("CRASHMSG\u001cjava.lang.IllegalStateException: gauge lost!@#"));

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitLog("success");

        assertEquals(1, LogServer.logs.size());
        assertTrue(LogServer.logs.get(0).contains("IllegalStateException: gauge lost"));
        assertTrue(LogServer.logs.get(0).contains("BIZID\u001ccom.velsatec.battery\u001f"));
        assertEquals("", CrashPrefs.getString3(app, "crashlog", ""));
        assertEquals("", CrashPrefs.getString3(app, "crashlog_requst", ""));
    }

    @Test
    public void refusedUploadKeepsTheLogs() throws Exception {
        CrashLogs.saveCrash(app, "java.lang.IllegalStateException: level & voltage");

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitLog("fail");

        assertEquals(0, LogServer.logs.size());
        assertTrue(CrashPrefs.getString3(app, "crashlog_requst", "").contains("level & voltage"));
        assertEquals(0, CrashPrefs.getLong2(app, "old_update", 0));
    }

    private void awaitLog(String message) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("app_carsh")) {
                if (item.msg.equals(message)) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + message + " from the upload");
    }
}
