/*
 * Keeps a day's battery-level history in BatteryTimeRecords and hands it to a BatteryHistoryView
 * as a map from time-of-day position to level. One self-reposting runnable drives the work. It
 * waits for BatteryStatus to report a nonzero powerCount, resets the records just after midnight,
 * and reads all saved records. It then either rebuilds the map or repairs the store and retries in
 * 50 ms. The first map is shown animated and later ones are drawn at once, the date label is
 * refreshed on each pass, and detaching the card removes pending passes.
 */
package com.velsatec.battery.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsatec.battery.R;
import com.velsatec.battery.database.BatteryTimeRecords;
import com.velsatec.battery.model.BatteryStatus;
import com.velsatec.battery.model.BatteryTimeInfo;
import com.velsatec.battery.util.IoUtils;
import com.velsatec.battery.util.VersionDateUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BatteryHistoryCard extends LinearLayout {

    private Context context;
    /**
     * Last map handed to the view; stays null until a pass finds a same-day record list, and
     * onResume restarts the loop only once it is set.
     */
    HashMap<Double, Double> hashMap = null;
    private BatteryTimeRecords batteryProvider;
    private TextView tvBatteryTime ;
    /**
     * True until the first showBatteryHistory call, which uses the animated draw once and then
     * clears it.
     */
    public boolean isFirstOepn = true;

    /**
     * ONE_HOUR is 3,600,000 ms, well within int range.
     */
    public static final int ONE_HOUR = 1000 * 60 * 60;
    /**
     * Measured in minutes: a last record older than 120 minutes leads to fillHistory instead of an
     * extra current-level point.
     */
    public static final int HIT_POINT_CYCLE = 120;
    public static final int LOOP_TIME = 1000 * 60 * 5;

    public BatteryHistoryCard(Context context) {
        super(context);
    }

    public BatteryHistoryCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating must come before initView, whose findViewById calls look up children of this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.layout_batter_card, this, true);
        initView();
    }

    public BatteryHistoryCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Skipped until a map has been shown once; before that the loop is started through
     * showBatteryView.
     */
    public void onResume() {
        if (hashMap != null) {
            post(updateRunnable);
        }
    }

    /**
     * Retries every 50 ms while powerCount is still 0, then redraws and reposts itself every
     * LOOP_TIME (5 minutes). Every branch reposts, so once started the loop keeps running. Each pass
     * first drops any pass still pending, so however often it is posted only one loop runs.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(updateRunnable);
            int count = BatteryStatus.getInstance().powerCount;
            if (count == 0) {
                postDelayed(updateRunnable, 50);
            } else {
                // initPoint runs before the history query so that a midnight reset is already in
                // the store when it is read.
                initPoint(count);
                showBatteryHistory(count);
                postDelayed(updateRunnable, LOOP_TIME);
                //打开现在的时间
                String strCurrentTime = VersionDateUtils.getTodayDate();
                tvBatteryTime.setText(strCurrentTime);
            }
        }
    };

    /**
     * 显示那是power的历史数据
     */
    private void showBatteryHistory(int power) {
        // Only the record at index 0 is checked for a day change. A cleared store or an empty one
        // leaves hashMap as it was and queues a 50 ms retry, which runs before the 5-minute repost
        // and cancels it; the view is still redrawn below with the old map, which is null on the
        // first pass.
        List<BatteryTimeInfo> dataList = batteryProvider.queryAll(context);
        if (dataList != null && dataList.size()!=0) {
            BatteryTimeInfo info = dataList.get(0);
            boolean cleared = clearInvalidPoint(info);
            if(cleared){
                postDelayed(updateRunnable,50);
            }else{
                hashMap = getHistoryBatteryInfos(dataList, power);
            }

        } else {
            mockHistoryInfos(power);
        }

        // The animation is spent on the first call even when hashMap is still null.
        if (isFirstOepn) {
            batteryView.showBatteryAnimView(hashMap);
            isFirstOepn = false;
        } else {
            batteryView.showBatteryView(hashMap);
        }
    }

    /**
     * Seeds an empty store with the current level at the current time, so the 50 ms retry finds
     * one record.
     */
    private void mockHistoryInfos(int power) {
        BatteryTimeInfo info = new BatteryTimeInfo();
        info.setValue(power);
        info.setTime(System.currentTimeMillis());
        batteryProvider.saveTimeInfo(context, info);
        postDelayed(updateRunnable, 50);
    }

    /**
     * 转换为能在x轴的坐标
     * //将其转化到比例点上面去
     *
     * @param dataList
     */
    private HashMap getHistoryBatteryInfos(List<BatteryTimeInfo> dataList, int power) {
        if (dataList == null || dataList.size() ==0) return null;
        // Assigns the field directly as well as returning it. Records with value 0 are skipped,
        // and records in the same minute share an x key, so the later one wins.
        hashMap = new HashMap<Double, Double>();
        double tempX;
        for (int i = 0; i < dataList.size(); i++) {
            BatteryTimeInfo info = dataList.get(i);
            tempX = getTimeAxis(info.getTime());
            if (info.getValue() != 0) {
                hashMap.put(tempX, Double.valueOf(info.getValue()));



                // Only the last record decides whether an extra point for the current level is
                // added.
                if(i == dataList.size()-1){
                    long lastPointTime = info.getTime();
                    long ms = System.currentTimeMillis();
                    long l = ms - lastPointTime;
                    long s = l/1000;
                    long m = s/60;
                    if(m < HIT_POINT_CYCLE){//当前正常
                       if(isHitPoint()){
                           // The extra point goes at the later of now and one hour after the last
                           // record: last at 10:00 and now 10:30 gives x for 11:00 = 2.75, now
                           // 12:00 gives 3.0.
                           double x = lastPointTime +ONE_HOUR < System.currentTimeMillis() ? getTimeAxis(System.currentTimeMillis()) : getTimeAxis(lastPointTime +ONE_HOUR);
                           hashMap.put(x, Double.valueOf(power));
                       }
                    }else{//当前没更新，则复制历史纪录
                        // After a gap of 120 minutes or more, fillHistory writes to the store and
                        // the map is rebuilt on the 50 ms retry.
                        batteryProvider.fillHistory(context,power);
                        IoUtils.appendLogFile("point.txt","batteryhistorycard.java 遗漏的数据" + VersionDateUtils.getCurrentTime(true));
                        postDelayed(updateRunnable,50);
                    }

                }
            }
        }
        return hashMap;
    }

    BatteryHistoryView batteryView;

    private void initView() {
        batteryView = (BatteryHistoryView) findViewById(R.id.betteryview);
        tvBatteryTime = (TextView)findViewById(R.id.tv_battery_time);
        batteryView.setYAxis(100, 20);
        //打开现在的时间
        String strCurrentTime = VersionDateUtils.getTodayDate();
        tvBatteryTime.setText(strCurrentTime);

        batteryProvider = BatteryTimeRecords.getInstance();
    }

    public void showBatteryView() {
        batteryView.post(updateRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(updateRunnable);
    }

    /**
     * 0.25时间轮 0-23
     * 获取当前时间的坐标
     *
     * @param currentTime
     * @return
     */
    private double getTimeAxis(long currentTime) {
        // Maps a timestamp to its hour of day in units of four hours, one AXIS_X cell each; 14:30
        // gives 14.5 / 4 = 3.625. Seconds are dropped, so 23:59 gives about 5.996.
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(currentTime);
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE);
        double i = hour + minute / 60.0;
        return (i / 4);
    }

    /**
     * 初始化每天的第一个点
     *
     * @param batteryCount
     */
    private void initPoint(int batteryCount) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE);

        // In the first ten minutes after midnight every pass wipes the store and saves the current
        // level stamped at 00:00:00, so the day starts with one point at x = 0.
        if (hour == 0 && minute < 10) {
            //删除老数据
            batteryProvider.clearAll(context);
            //存数据
            instance.set(Calendar.MINUTE, 0);
            instance.set(Calendar.SECOND, 0);
            BatteryTimeInfo cInfo = new BatteryTimeInfo();
            cInfo.setValue(batteryCount);
            cInfo.setTime(instance.getTimeInMillis());
            batteryProvider.saveTimeInfo(context, cInfo);
        }
    }

    /**
     * 此时是否打点数据
     * @return
     */
    private boolean isHitPoint(){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // From 23:00 on no extra current-level point is added.
        if(hour <23){
           return true;
        }
        return false;
    }

    /**
     * 清除失效的List
     */
    private boolean clearInvalidPoint(BatteryTimeInfo info) {
        boolean clearAll = false;
        if(info!=null){
            // When VersionDateUtils.isSameDay reports false for the record, the whole store is
            // replaced by one record with the current level and time, and true tells the caller to
            // retry.
            boolean sameDay = VersionDateUtils.isSameDay(info.getTime());
            if(!sameDay){
                batteryProvider.clearAll(context);
                //存当前电量
                BatteryTimeInfo cInfo = new BatteryTimeInfo();
                cInfo.setValue(BatteryStatus.getInstance().getPowerCount());
                cInfo.setTime(System.currentTimeMillis());
                batteryProvider.saveTimeInfo(context, cInfo);
                clearAll  = true;
            }
        }
    return clearAll;
    }

}
