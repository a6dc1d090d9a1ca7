/*
 * Checks that the battery history card charts today's saved levels plus the live level, and that
 * it keeps a single refresh loop. Each test saves records through BatteryTimeRecords, sets
 * BatteryStatus.powerCount as the live level, builds the card on a plain Activity and calls
 * showBatteryView. It then runs the main looper and reads the view's sortedKeys and map, or the
 * table itself. setUp moves the default time zone so the clock reads local noon, which keeps
 * records a few hours old on today's date and a record 24 hours old on yesterday's. tearDown puts
 * the zone back.
 */
package com.velsatec.battery.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;

import com.velsatec.battery.database.BatteryTimeRecords;
import com.velsatec.battery.database.DatabaseHelper;
import com.velsatec.battery.model.BatteryStatus;
import com.velsatec.battery.model.BatteryTimeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BatteryHistoryCardTest {
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private static final long HOUR = 60 * 60 * 1000;
    /**
     * Read when the instance is built, before setUp replaces the default zone, so tearDown
     * restores the zone the test started with.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // Local noon now, so the records below are all from today.
        long utcMinutes = System.currentTimeMillis() / 60000 % (24 * 60);
        // The offset is (720 - utcMinutes) minutes in milliseconds, which is always between -719
        // and +720 minutes. For example, at 08:30 UTC utcMinutes is 510, so the offset is +210
        // minutes (+3h30) and local time is 12:00.
        TimeZone.setDefault(new SimpleTimeZone((int) ((12 * 60 - utcMinutes) * 60000), "noon"));
        // Clears the helper held in the static field, so a test does not use one left by an
        // earlier test.
        DatabaseHelper.instance = null;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void chartShowsTodaysRecordsAndTheLivePoint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        long now = System.currentTimeMillis();
        save(activity, now - 4 * HOUR, 90);
        save(activity, now - 2 * HOUR, 80);
        save(activity, now - HOUR, 70);
        // The live level, which the card adds as the last point after the saved records.
        BatteryStatus.getInstance().powerCount = 65;

        BatteryHistoryCard card = new BatteryHistoryCard(activity, null);
        activity.setContentView(card);
        card.showBatteryView();
        // Runs the work that showBatteryView posted to the main looper before the view is read.
        shadowOf(Looper.getMainLooper()).idle();

        BatteryHistoryView view = card.batteryView;
        // Draws the view into an off-screen bitmap of its own size before its keys and levels are
        // read.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        List<Double> levels = new ArrayList<Double>();
        for (Double x : view.sortedKeys) {
            levels.add(view.map.get(x));
        }
        // The three saved levels come out oldest first, and the live 65 comes last.
        assertEquals(List.of(90.0, 80.0, 70.0, 65.0), levels);
        // At local noon the first record is at 08:00 and the live point at 12:00. Their keys, 2.0
        // and 3.0, are the local hour divided by four, with a tolerance of 0.01 (about 2.4
        // minutes).
        assertEquals(2.0, view.sortedKeys.get(0), 0.01);
        assertEquals(3.0, view.sortedKeys.get(3), 0.01);
    }

    @Test
    public void anEarlierDayIsClearedForTodaysLevel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Twenty-four hours before local noon is noon yesterday, so this record is from an earlier
        // day.
        save(activity, System.currentTimeMillis() - 24 * HOUR, 40);
        BatteryStatus.getInstance().powerCount = 65;

        BatteryHistoryCard card = new BatteryHistoryCard(activity, null);
        activity.setContentView(card);
        card.showBatteryView();
        // Gives delayed posts 100 ms to run, not just the tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        List<BatteryTimeInfo> all = BatteryTimeRecords.getInstance().queryAll(activity);
        // Only one row is left, and it holds today's live level, so yesterday's row was removed.
        assertEquals(1, all.size());
        assertEquals(65, all.get(0).getValue());
        assertEquals(Set.of(65.0), new HashSet<Double>(card.batteryView.map.values()));
    }

    @Test
    public void oneRefreshLoopRunsHoweverOftenItIsStarted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        long now = System.currentTimeMillis();
        // The last record is three hours old, so the first pass fills the gap and retries.
        save(activity, now - 4 * HOUR, 90);
        save(activity, now - 3 * HOUR, 80);
        BatteryStatus.getInstance().powerCount = 65;

        BatteryHistoryCard card = new BatteryHistoryCard(activity, null);
        activity.setContentView(card);
        card.showBatteryView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After the first pass retries, exactly one run of the card's update runnable is waiting.
        assertEquals(1, pending(card, "updateRunnable"));

        // Resuming twice must not queue another run beside the one already waiting.
        card.onResume();
        card.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pending(card, "updateRunnable"));
    }

    @Test
    public void chartFirstDrawnWithoutRecordsRisesToFullHeightWhenTheyCome() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BatteryStatus.getInstance().powerCount = 65;

        BatteryHistoryCard card = new BatteryHistoryCard(activity, null);
        activity.setContentView(card);
        card.showBatteryView();
        // A full second lets every delayed pass run while no records exist yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Set.of(65.0), new HashSet<Double>(card.batteryView.map.values()));
        // A ratio of exactly 1 means the chart reached its full height once the live record was
        // saved.
        assertEquals(1f, card.batteryView.getBatteryRatio(), 0f);
    }

    /** Runs of the view's runnable in the named field waiting in the main thread's queue. */
    static int pending(Object view, String runnable) {
        // The runnable is read by field name, so renaming the field breaks every caller of this
        // helper, including RankCardTest.
        Runnable pass = ReflectionHelpers.getField(view, runnable);
        int n = 0;
        // Walks the main queue's linked list of messages through its private fields mMessages and
        // next.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = ReflectionHelpers.getField(m, "next")) {
            // Counts by object identity, so only posts of this exact Runnable instance are
            // counted.
            if (m.getCallback() == pass) {
                n++;
            }
        }
        return n;
    }

    /**
     * Saves one record with the given time in milliseconds and the given level.
     */
    private void save(Activity activity, long time, int value) {
        BatteryTimeInfo info = new BatteryTimeInfo();
        info.setTime(time);
        info.setValue(value);
        BatteryTimeRecords.getInstance().saveTimeInfo(activity, info);
    }
}
