/*
 * Holds version, date and Play Store helpers, and drives a "like us" dialog. shouldShowLikeUs
 * stores the day of its first call in preferences, then returns true on later calls while the show
 * flag stays on. showLikeUsIfDue compares that stored day with today, both as yyyy-MM-dd strings
 * from getTodayDate, and shows a non-cancelable dialog once they are three or more days apart. All
 * date logic uses the default time zone.
 */
package com.velsatec.battery.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.velsatec.battery.R;
import com.velsatec.battery.view.ui.LikeUsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VersionDateUtils {
    private static long KB = 1024L;
    private static long MB = KB * 1024L;
    private static long GB = MB * 1024L;
    private static int counter = 0;
    /**
     * 86,400,000 ms, which fits in an int before widening to long.
     */
    private static long DAY_MILLIS = 24 * 60 * 60 * 1000; // 24h

    public static String getVersionName(final Context context) {
        String versionName = "";

        try {
            PackageInfo pi;
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A missing or empty versionName returns "". Any lookup failure also returns "",
            // because versionName starts as "".
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return versionName;
    }

    /**
     * Compares year, month and day of month in the default time zone, so two times minutes apart
     * across midnight count as different days.
     */
    public static boolean isSameDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);// time
        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH);
        int date1 = calendar.get(Calendar.DATE);

        Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis(System.currentTimeMillis());// now
        int year2 = currentDate.get(Calendar.YEAR);
        int month2 = currentDate.get(Calendar.MONTH);
        int date2 = currentDate.get(Calendar.DATE);
        return year1 == year2 && month1 == month2 && date1 == date2;
    }

    public static String getTodayDate(){
        // This pattern must stay as it is, because isAtLeastThreeDaysApart parses this string and
        // the stored like-us start time with the same pattern.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return sDateFormat.format(new Date());
    }

    public static String getCurrentTime(boolean secondEnabled) {
        SimpleDateFormat sDateFormat = null;
        if(secondEnabled)
            sDateFormat = new SimpleDateFormat("HH:mm:ss");
        else
            sDateFormat = new SimpleDateFormat("HH:mm");
        return sDateFormat.format(new Date());
    }

    public static boolean isAtLeastThreeDaysApart(Context context, String start, String end){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        boolean bool = false;
        try {
            Date endDate = format.parse(end);
            Date startDate = format.parse(start);

            long diff = endDate.getTime() - startDate.getTime();
            // Integer division truncates: 3.5 days (302,400,000 ms) gives 3 and true, while 2.9
            // days gives 2 and false. An end before the start gives a negative count and false.
            // Unparseable input, such as an unset start time, also returns false.
            long days = diff / DAY_MILLIS;
            if(days >= 3)
                bool = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * Jump to google play store
     * @param context : Context
     */
    public static void openStorePage(Context context){
        Uri uri;
        // Both branches open the same URL. Below API 21 the intent is pinned to the stock
        // browser's activity instead of letting the system choose, unless that activity is missing.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=com.velsatec.battery&hl=zh-TW");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }else{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            uri = Uri.parse("https://play.google.com/store/apps/details?id=com.velsatec.battery&hl=zh-TW");
            intent.setData(uri);
            intent.setClassName("com.android.browser",
                    "com.android.browser.BrowserActivity");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Clearing the component lets the system pick any handler for the URL. This second
                // start is not caught, so ActivityNotFoundException can still escape.
                intent.setComponent(null);
                context.startActivity(intent);
            }
        }
    }

    public static boolean shouldShowLikeUs(Context context){
        boolean result = false;
        // An empty stored start time means none is recorded yet, so this call stores today and
        // returns false. The first true comes from a later call.
        String startTime = PrefUtils.getString(context, "show_like_us_start_time");
        boolean showLikeUs = PrefUtils.getBoolean(context, "show_like_us_dialog", true);
        if(showLikeUs){
            if("".equals(startTime)) {
                PrefUtils.putString(context, "show_like_us_start_time", VersionDateUtils.getTodayDate());
            } else {
                result = true;
            }
        }
        return result;
    }

    public static void showLikeUsIfDue(Context context){
        String startTime = PrefUtils.getString(context, "show_like_us_start_time");
        // Shows the dialog only once the recorded start day is three or more days before today.
        // setCancelable(false) stops the back key and outside touches from dismissing it.
        if(isAtLeastThreeDaysApart(context, startTime, VersionDateUtils.getTodayDate())) {
            LikeUsDialog dialog = new LikeUsDialog(context, R.style.myDialog);
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
