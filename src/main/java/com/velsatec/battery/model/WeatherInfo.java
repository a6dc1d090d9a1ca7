/*
 * Holds one weather reading as public fields, plus two formatting helpers that work on the string
 * they are given rather than on the fields. A null or empty argument to either helper gives an
 * empty string.
 */
package com.velsatec.battery.model;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class WeatherInfo {

    public String city;

    public String realTemperature;
    public String temperature;
    public int weatherIcon;
    public String weatherText;
    public String mobileLink;
    public String updateTime;


    /**
     * Parses a timestamp with a numeric zone offset and returns a 12-hour local time with an am/pm
     * suffix, so a time of 14:05 local becomes "02:05 pm". On a parse failure the stack trace is
     * printed and "" is returned.
     */
    public String getUpdateTime(String updateTime)
    {
        String ret = "";
        if(TextUtils.isEmpty(updateTime))
        {
            return ret;
        }
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm");
        try {
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(inputFormat.parse(updateTime));
            int AM_PM = gc.get(Calendar.AM_PM);
            ret = outputFormat.format(gc.getTime()) + (AM_PM==Calendar.AM ? " am" : " pm");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * Cuts the value at its first dot without rounding, so "23.7" gives "23". A value starting
     * with a dot, such as ".5", is returned unchanged.
     */
    public String getTemperature(String temp)
    {
        String ret = "";
        if(!TextUtils.isEmpty(temp))
        {
            if(temp.indexOf(".") > 0)
            {
                ret = temp.substring(0, temp.indexOf("."));
            }
            else
            {
                ret = temp;
            }
        }
        return ret;
    }
}
