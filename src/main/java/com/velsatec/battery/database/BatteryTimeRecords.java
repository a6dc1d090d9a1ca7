/*
 * Stores and reads battery level records through the shared DatabaseHelper, and fills gaps in the
 * history. fillHistory looks up the newest record. If that record is more than two hours old,
 * interpolateRecords writes one record for each two-hour step up to now. Each level is estimated
 * along a straight line from that record, at a rate from calculateSlope, which compares the record
 * with the current level in BatteryStatus. Every database call catches SQLException and prints it,
 * so a failure shows up as null, an empty result or no effect, never as a thrown exception.
 */
package com.velsatec.battery.database;

import android.content.Context;

import com.velsatec.battery.analytics.Config;
import com.velsatec.battery.model.BatteryStatus;
import com.velsatec.battery.model.BatteryTimeInfo;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

public class BatteryTimeRecords {

    /**
     * Created lazily by getInstance, and also by fillHistory if still null; interpolateRecords
     * reads and saves through it.
     */
    private static BatteryTimeRecords instance = null;

    /**
     * 此类不允许多个对象产生，给出单例模式
     */
    public static synchronized BatteryTimeRecords getInstance() {
        if (instance == null) {
            instance = new BatteryTimeRecords();
        }
        return instance;
    }

    /**
     * A null record is ignored. The insert goes through the DAO cached in DatabaseHelper, and on
     * SQLException nothing is saved.
     */
    public void saveTimeInfo(Context context, BatteryTimeInfo timeInfo) {
        if (timeInfo != null) {
            DatabaseHelper helper = DatabaseHelper.getInstance(context);
            try {
                helper.batteryDao().create(timeInfo);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询最新的一条数据
     */
    public BatteryTimeInfo queryLatest(Context context) {
        BatteryTimeInfo timeInfo = null;
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        List<BatteryTimeInfo> timeInfos = null;
        try {
            // Sorting on the time column in descending order with a limit of one gives the record
            // with the largest time, which is not necessarily the last row inserted.
            timeInfos = helper.batteryDao().queryBuilder().orderBy("time", false).limit(1L).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Stays null both when the table is empty and when the query failed, so callers must
        // handle null.
        if (timeInfos != null && timeInfos.size() > 0) {
            timeInfo = timeInfos.get(0);
        }
        return timeInfo;
    }

    /**
     * 查询所有数据
     */
    public List<BatteryTimeInfo> queryAll(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        List<BatteryTimeInfo> timeInfos = null;
        try {
            // Returns null, not an empty list, if the query throws.
            timeInfos = helper.batteryDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return timeInfos;
    }

    public void clearAll(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        try {
            // Deletes every row of tb_battery. The second statement resets tb_battery's counter in
            // sqlite_sequence, the table SQLite uses for AUTOINCREMENT keys.
            helper.batteryDao().executeRaw("delete from " + "tb_battery");
            helper.batteryDao().executeRaw("update sqlite_sequence SET seq = 0 where name ='" + "tb_battery" +"'");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * preProgress is compared with the newest record's value to decide whether interpolated levels
     * fall or rise. Nothing is written when there are no records or when the newest record is at
     * most two hours old.
     */
    public void fillHistory(Context context, int preProgress) {
        if (instance == null) {
            instance = new BatteryTimeRecords();
        }
        BatteryTimeInfo latestInfo = instance.queryLatest(context);
        if (latestInfo != null) {
            long time = System.currentTimeMillis() - latestInfo.getTime();
            // Elapsed milliseconds become whole minutes. For example, 7,500,000 ms gives 125
            // minutes, which passes the 120-minute check.
            long howLongTime = (time / 1000) / 60;
            if (howLongTime > 2 * 60) {
                interpolateRecords(context, latestInfo, preProgress);
            }
        }
    }

    //从最新记录起每两小时线性内插一条电量记录
    private void interpolateRecords(Context context, BatteryTimeInfo latestInfo, int preProgress) {
        long currentTime = System.currentTimeMillis();
        // The first point is exactly two hours after the record. The loop then steps two hours at
        // a time and stops before reaching the current time, so a record 5 hours old gets points
        // at +2 h and +4 h only.
        long timeStamp2H = latestInfo.getTime() + 120 * 60 * 1000;
        while (currentTime > timeStamp2H) {
            Calendar calendarTo = Calendar.getInstance();
            calendarTo.setTimeInMillis(timeStamp2H);
            int hourTo = calendarTo.get(Calendar.HOUR_OF_DAY);
            int minuteTo = calendarTo.get(Calendar.MINUTE);
            float intervalTo = minuteTo / (float) 60;
            // Position is the hour of day plus minutes as a fraction of an hour, so 14:45 gives
            // 14.75. The record's position goes back 24 for each day it lies before the sample's
            // day, so a record at 23:00 the evening before gives -1.
            float positionTo = hourTo + intervalTo;

            Calendar calendarFrom = Calendar.getInstance();
            calendarFrom.setTimeInMillis(latestInfo.getTime());
            int hourFrom = calendarFrom.get(Calendar.HOUR_OF_DAY);
            int minuteFrom = calendarFrom.get(Calendar.MINUTE);
            float intervalFrom = minuteFrom / (float) 60;
            // Worked gap: for a point at 00:30 and a record at 22:30 the day before, positionTo is
            // 0.5 and positionFrom is -1.5, a difference of 2 hours.
            float positionFrom = hourFrom + intervalFrom - 24 * (localDay(calendarTo) - localDay(calendarFrom));

            // The slope depends on the record and the current level and time, not on the point
            // being built.
            float slope = calculateSlope(latestInfo);

            double power;
            // A record above preProgress is treated as falling, otherwise as rising. Example:
            // record 80 at 10:00, slope 5, point at 12:00 gives 80 - 2 * 5 = 70 when falling and
            // 90 when rising.
            if (latestInfo.getValue() > preProgress) {
                power = latestInfo.getValue() - (positionTo - positionFrom) * slope;
            } else {
                power = latestInfo.getValue() + (positionTo - positionFrom) * slope;
            }

            BatteryTimeInfo timeInfoTo = new BatteryTimeInfo();
            timeInfoTo.setTime(timeStamp2H);
            // The cast truncates toward zero, so 69.9 is stored as 69.
            timeInfoTo.setValue((int) power);
            instance.saveTimeInfo(context, timeInfoTo);
            // Reports each interpolated level, unrounded, through Config.recordEvent.
            Config.recordEvent("jj", "_power=" + power);

            timeStamp2H += 120 * 60 * 1000;
        }
    }

    /**
     * Level change per hour between the record and the current level from BatteryStatus, using
     * time-of-day positions, a later day adding 24 per day. For example, 80 at 10:00 and 60 at
     * 14:00 give 20 / 4 = 5, and 80 at 22:00 and 60 at 02:00 the next day give 20 / 4 = 5 too.
     */
    private float calculateSlope(BatteryTimeInfo timeInfo) {
        int oldValue = timeInfo.getValue();
        long oldTime = timeInfo.getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(oldTime);
        int oldHour = calendar.get(Calendar.HOUR_OF_DAY);
        int oldMinute = calendar.get(Calendar.MINUTE);
        float oldInterval = oldMinute / (float) 60;
        float oldPosition = oldHour + oldInterval;

        int newValue = BatteryStatus.getInstance().getPowerCount();
        long nowTime = System.currentTimeMillis();
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(nowTime);
        int newHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
        int newMinute = nowCalendar.get(Calendar.MINUTE);
        float newInterval = newMinute / (float) 60;
        float newPosition = newHour + newInterval + 24 * (localDay(nowCalendar) - localDay(calendar));

        // Math.abs keeps the slope non-negative, and the caller supplies the direction. It is only
        // reached through fillHistory after the record was found to be over two hours old.
        return Math.abs(newValue - oldValue) / (newPosition - oldPosition);
    }

    /**
     * Days since 1970-01-01 in the calendar's own time zone.
     */
    private static long localDay(Calendar calendar) {
        // Adding the zone and daylight offsets before dividing puts day boundaries at local
        // midnight. With a +8 h offset, local 01:00 is 17:00 UTC the previous day, and adding 8 h
        // counts it on the local date.
        return (calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET)
                + calendar.get(Calendar.DST_OFFSET)) / (24 * 60 * 60 * 1000L);
    }
}
