/*
 * Keeps pending crash reports under "crashlog" as a JSON array of strings, one per crash, each a
 * run of key/value pairs. Before upload, attachDeviceInfo adds the cached device fields to every
 * record, and mergeLogs joins the result with an earlier unsent request.
 */
package com.transsion.crash;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class CrashLogs {
    public static void saveCrash(Context context, String exception) {
        HashMap<String, String> crashData = new HashMap<String, String>();
        String crashTime = DeviceInfo.getCurrentTime();
        // CRASHTIME is the 14-digit string from getCurrentTime. CVER is null when the package
        // lookup fails, and appendCrash turns that into an empty value.
        crashData.put("CRASHTIME", crashTime);
        crashData.put("CVER", DeviceInfo.getVersionName(context));
        crashData.put("CRASHMSG", exception);
        String logs = CrashPrefs.getString(context, "crashlog", "");
        logs = appendCrash(logs, crashData);
        CrashPrefs.saveString(context, "crashlog", logs);
    }

    private static String appendCrash(String oldLogs, HashMap<String, String> crashData) {
        StringBuffer sBuffer = new StringBuffer();
        for (String key : crashData.keySet()) {
            String value = crashData.get(key) == null ? "" : crashData.get(key);
            sBuffer.append(key).append("\u001c").append(value).append("\u001f");
        }
        JSONArray jsonArray = null;
        try {
            // An empty or unparseable stored value throws here, so the first crash starts a fresh
            // array.
            jsonArray = new JSONArray(oldLogs);
        } catch (Exception e) {
            e.printStackTrace();
            jsonArray = new JSONArray();
        }
        jsonArray.put(sBuffer.toString());
        return jsonArray.toString();
    }

    public static String attachDeviceInfo(Context context, String crashLog) {
        JSONArray jsonResult = new JSONArray();
        try {
            JSONArray jsonArray = new JSONArray(crashLog);
            // If any element fails, the loop stops and only the records converted so far are
            // returned. Empty input yields "[]".
            for (int i = 0; i < jsonArray.length(); i++) {
                String log = jsonArray.getString(i);
                String newLog = buildDeviceInfo(context, log);
                jsonResult.put(newLog);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonResult.toString();
    }

    private static String buildDeviceInfo(Context context, String log) {
        StringBuffer sBuffer = new StringBuffer(log);
        String imei = CrashPrefs.getString(context, "IMEI", "");
        String androidId = CrashPrefs.getString(context, "ANDROIDID", "");
        String packageName = CrashPrefs.getString(context, "BIZID", "");
        String ua = CrashPrefs.getString(context, "UA", "");
        // Device fields follow the crash fields in the same pair format and are read from the
        // values init cached. A missing key gives an empty value.
        sBuffer.append("ANDROIDID").append("\u001c").append(androidId).append("\u001f");
        sBuffer.append("IMEI").append("\u001c").append(imei).append("\u001f");
        sBuffer.append("BIZID").append("\u001c").append(packageName).append("\u001f");
        sBuffer.append("UA").append("\u001c").append(ua).append("\u001f");
        sBuffer.append("OSID").append("\u001c").append("Android").append("\u001f");
        return sBuffer.toString();
    }

    public static String mergeLogs(String reqInCache, String crashLog) {
        JSONArray jsonArray = new JSONArray();
        try {
            // Records from the cached request come first, then the new ones. Any exception
            // silently returns what was copied so far.
            if (reqInCache.length() > 0) {
                JSONArray jsonArray1 = new JSONArray(reqInCache);
                for (int i = 0; i < jsonArray1.length(); i++) {
                    String log = jsonArray1.getString(i);
                    jsonArray.put(log);
                }
            }
            if (crashLog.length() > 0) {
                JSONArray jsonArray1 = new JSONArray(crashLog);
                for (int i = 0; i < jsonArray1.length(); i++) {
                    String log = jsonArray1.getString(i);
                    jsonArray.put(log);
                }
            }
        } catch (Exception e) {
        }
        return jsonArray.toString();
    }
}
