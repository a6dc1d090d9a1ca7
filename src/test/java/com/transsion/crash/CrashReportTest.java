/*
 * Robolectric tests for crash capture and upload. Uncaught exceptions on new threads must reach
 * the crash listener, end in killProcess on this pid, and be stored in the crashlog preference. A
 * connectivity broadcast must then send every stored entry to the stub log server and clear both
 * preferences, while a refused connection must leave the entries in place. Process.killProcess is
 * shadowed to record the pid and throw, and awaitLog waits for the app_carsh log line that marks
 * the end of an upload.
 */
package com.transsion.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.velsatec.battery.MainThread;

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

import java.net.InetAddress;
import java.net.ServerSocket;

import stubserver.LogServer;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashReportTest.KillingProcess.class)
public class CrashReportTest {
    /**
     * Written by the shadow on the crashing thread and read by the test after join.
     */
    static int killedPid;

    /** The host ends the process at killProcess, so the crashing thread never reaches System.exit. */
    @Implements(android.os.Process.class)
    public static class KillingProcess extends ShadowProcess {
        @Implementation
        protected static void killProcess(int pid) {
            killedPid = pid;
            // Being an Error, it escapes catch blocks for Exception and ends the crashing thread,
            // so join returns.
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
        // Removes the default uncaught handler so later tests start without it.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void uncaughtExceptionsAreStoredThenUploadedWholeOnConnectivityChange() throws Exception {
        final boolean[] told = new boolean[1];
        CrashHandler.getInstance().setListener(new CrashHandler.OnCrashListener() {
            @Override
            public void onCrash() {
                told[0] = true;
            }
        });
        crash("gauge lost");
        crash("level & voltage +5 \u00e9");

        assertTrue(told[0]);
        assertEquals(android.os.Process.myPid(), killedPid);
        JSONArray stored = new JSONArray(CrashPrefs.getString(app, "crashlog", ""));
        assertEquals(2, stored.length());
        // Storage follows crash order, so entry 0 holds the first crash.
        assertTrue(stored.getString(0).contains("CRASHMSG\u001cjava.lang.IllegalStateException: gauge lost!@#"));

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitLog("success");

        assertEquals(2, LogServer.logs.size());
        assertTrue(LogServer.logs.get(0).contains("IllegalStateException: gauge lost"));
        assertTrue(LogServer.logs.get(0).contains("BIZID\u001ccom.velsatec.battery\u001f"));
        // The second crash's message, with its ampersand, plus sign and accented character, must
        // arrive unchanged.
        assertTrue(LogServer.logs.get(1).contains("IllegalStateException: level & voltage +5 \u00e9!@#"));
        assertEquals("", CrashPrefs.getString(app, "crashlog", ""));
        assertEquals("", CrashPrefs.getString(app, "crashlog_requst", ""));
    }

    private static void crash(String message) throws InterruptedException {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        crashing.start();
        // Waits up to 10000 ms for the crashing thread to end.
        crashing.join(10000);
    }

    @Test
    public void failedUploadKeepsTheLogs() throws Exception {
        CrashLogs.saveCrash(app, "java.lang.IllegalStateException: gauge lost");
        String server = System.getProperty("battery.server");
        // Binding port 0 on loopback picks a free port, and closing it leaves a port that refuses
        // connections.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        // The upload is expected to read battery.server, so it now targets the refused port; the
        // finally block restores the old value.
        System.setProperty("battery.server", "http://127.0.0.1:" + closed.getLocalPort());
        try {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            awaitLog("Exception--java.net.ConnectException");
        } finally {
            System.setProperty("battery.server", server);
        }

        assertEquals(0, LogServer.logs.size());
        assertTrue(CrashPrefs.getString(app, "crashlog_requst", "").contains("gauge lost"));
        // old_update must stay at its default of 0 after a failed upload.
        assertEquals(0, CrashPrefs.getLong(app, "old_update", 0));
    }

    private void awaitLog(final String message) {
        // Fails with the message unless MainThread.runUntil reports, within its 10000 limit, that
        // an app_carsh line starting with message has appeared.
        assertTrue("no " + message + " from the upload", MainThread.runUntil(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("app_carsh")) {
                if (item.msg.startsWith(message)) {
                    return true;
                }
            }
            return false;
        }, 10000));
    }
}
