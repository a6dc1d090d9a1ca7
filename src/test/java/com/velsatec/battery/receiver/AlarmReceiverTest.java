/*
 * Robolectric tests of AlarmReceiver, which fills hourly battery samples into BatteryTimeRecords,
 * and of clearing that table. Each test shifts the default time zone so the wall clock reads a
 * chosen hour, which makes the gap handling repeatable whenever the test runs, and tearDown
 * restores the zone. Both tests count rows from zero, so each needs an empty table at the start.
 */
package com.velsatec.battery.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velsatec.battery.database.BatteryTimeRecords;
import com.velsatec.battery.database.DatabaseHelper;
import com.velsatec.battery.model.BatteryStatus;
import com.velsatec.battery.model.BatteryTimeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private static final long HOUR = 60 * 60 * 1000;
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private BatteryTimeRecords records;

    @Before
    public void setUp() {
        // Local noon now, so the hours below stay within today.
        long utcMinutes = System.currentTimeMillis() / 60000 % (24 * 60);
        // The offset is 12 h minus the minutes past UTC midnight. At 09:15 UTC that is 720 − 555 =
        // 165 minutes, and 09:15 + 2:45 reads 12:00 locally.
        TimeZone.setDefault(new SimpleTimeZone((int) ((12 * 60 - utcMinutes) * 60000), "noon"));
        // Clears the static helper so it is not carried into this test, where Robolectric gives
        // each test a new application.
        DatabaseHelper.instance = null;
        app = RuntimeEnvironment.getApplication();
        records = BatteryTimeRecords.getInstance();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Record at 21:00 the evening before, alarm at 02:00: the samples at 23:00 and 01:00 fall between 80 and 60. */
    @Test
    public void alarmFillsTwoHourlySamplesAfterALongGap() {
        long utcMinutes = System.currentTimeMillis() / 60000 % (24 * 60);
        // Makes local time read 02:00, with the offset kept within ±12 h. At 09:15 UTC the offset
        // is floorMod(120 − 555 + 720, 1440) − 720 = 285 − 720 = −435 minutes, and 09:15 − 7:15 =
        // 02:00.
        TimeZone.setDefault(new SimpleTimeZone((int) ((Math.floorMod(2 * 60 - utcMinutes + 12 * 60, 24 * 60) - 12 * 60) * 60000), "two"));
        // Five hours before 02:00 is 21:00 the previous evening.
        long start = System.currentTimeMillis() - 5 * HOUR;
        save(start, 80);
        // The alarm fills toward this current level of 60, starting from the stored 80.
        BatteryStatus.getInstance().powerCount = 60;

        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        // Runs the queued broadcast on the main looper so the receiver has finished before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        List<BatteryTimeInfo> all = records.queryAll(app);
        // The three rows are the old record plus two filled samples, with no row for the alarm
        // time itself.
        assertEquals(3, all.size());
        assertEquals(start + 2 * HOUR, all.get(1).getTime());
        // The fill is linear over the five-hour gap: 80 − 20×2/5 = 72 at 23:00, and 80 − 20×4/5 =
        // 64 at 01:00.
        assertEquals(72, all.get(1).getValue());
        assertEquals(start + 4 * HOUR, all.get(2).getTime());
        assertEquals(64, all.get(2).getValue());
        assertEquals(start + 4 * HOUR, records.queryLatest(app).getTime());

        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // A second alarm straight after adds no row, so a repeated alarm must not duplicate
        // samples.
        assertEquals(3, records.queryAll(app).size());
    }

    @Test
    public void clearAllEmptiesTheTableAndRestartsIds() {
        save(System.currentTimeMillis() - HOUR, 50);
        save(System.currentTimeMillis(), 49);

        records.clearAll(app);

        assertEquals(0, records.queryAll(app).size());
        assertNull(records.queryLatest(app));
        save(System.currentTimeMillis(), 48);
        // Id 1 after clearAll shows that it resets the id sequence as well as deleting the rows.
        assertEquals(Integer.valueOf(1), records.queryLatest(app).getId());
    }

    private void save(long time, int value) {
        BatteryTimeInfo info = new BatteryTimeInfo();
        info.setTime(time);
        info.setValue(value);
        records.saveTimeInfo(app, info);
    }
}
