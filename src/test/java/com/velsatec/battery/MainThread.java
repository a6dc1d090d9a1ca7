/*
 * Runs the paused main looper in step with the wall clock, so delays and messages posted from
 * other threads behave as they would on a device. Tests call runUntil to wait for a condition and
 * run to let time pass.
 */
package com.velsatec.battery;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowPausedLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper as a device's main thread does: the clock goes on with real time, and a
 * message that another thread posts (a server's reply) runs as soon as it is posted.
 */
public final class MainThread {
    private MainThread() {
    }

    /** Runs the main looper for the given real time. */
    public static void run(long millis) {
        runUntil(() -> false, millis);
    }

    /** Runs the main looper until done holds or the time is up; tells whether done holds. */
    public static boolean runUntil(BooleanSupplier done, long millis) {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis();
        long ran = 0;
        while (true) {
            long now = System.currentTimeMillis() - start;
            // Advances the looper clock by exactly the real time since the last step: with 37 ms
            // elapsed and 25 already run, it idles for 12.
            looper.idleFor(Duration.ofMillis(now - ran));
            ran = now;
            // Checked after the idle, so a condition that already holds returns true even with a
            // limit of 0.
            if (done.getAsBoolean()) {
                return true;
            }
            if (now >= millis) {
                return false;
            }
            // Waits at most 10 ms, or the time left, for another thread to post a message.
            looper.poll(Math.min(10, millis - now));
        }
    }
}
