/*
 * Sends stored crash reports to a log server when connectivity changes. onReceive lets an attempt
 * go ahead only if the CollapseLog switch is on, the network is up, the configured interval has
 * passed since the last success, and 20 seconds have passed since the last attempt.
 * uploadCrashLogs turns stored crashes into a pending request under "crashlog_requst" before
 * postLog sends it on a background thread. Only a server code of 1000 clears that request and
 * restarts the interval, so an unsent request is merged with new crashes next time.
 */
package com.transsion.crash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velsatec.battery.ApiConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (CrashPrefs.getBoolean(context, "CollapseLog", true)) {
            if (NetworkUtils.isNetworkConnected(context)) {
                // "dif" records every attempt, but "old_update" records only successes. Both start
                // at 0, so the first connected event uploads. After a failed send, the next event
                // more than 20,000 ms later retries; after a success, uploads wait the whole
                // interval.
                long lastAttempt = CrashPrefs.getLong(context, "dif", 0);
                long sinceAttempt = System.currentTimeMillis() - lastAttempt;
                long oldUpdateTime = CrashPrefs.getLong(context, "old_update", 0);
                long difference = System.currentTimeMillis() - oldUpdateTime;
                Log.e("app_carsh", "app_carsh_difference--" + difference);
                if (difference > CrashConfig.getInterval() && sinceAttempt > 20000) {
                    uploadCrashLogs(context);
                    // The attempt time is saved as soon as the thread starts, not after its
                    // result.
                    CrashPrefs.saveLong(context, "dif", System.currentTimeMillis());
                }
            }
        }
    }

    private void uploadCrashLogs(final Context context) {
        final String crashLog = CrashPrefs.getString(context, "crashlog", "");
        String reqInCache = CrashPrefs.getString(context, "crashlog_requst", "");
        // Both keys are cleared first and the merged request is written back below, so crashes
        // recorded during the send land in a fresh "crashlog".
        CrashPrefs.removeKey(context, "crashlog");
        CrashPrefs.removeKey(context, "crashlog_requst");
        if (crashLog.length() > 0 || reqInCache.length() > 0) {
            // The cap is 307,200 characters. With 200,000 new and 150,000 cached, the cached
            // request is dropped and only the new crashes are sent. If the new crashes alone reach
            // 307,200, nothing is sent.
            if (crashLog.length() + reqInCache.length() > 300 * 1024) {
                if (crashLog.length() >= 300 * 1024) {
                    CrashPrefs.removeKey(context, "crashlog");
                    CrashPrefs.removeKey(context, "crashlog_requst");
                    return;
                }
                CrashPrefs.removeKey(context, "crashlog_requst");
                reqInCache = "";
            }

            final String logData = CrashLogs.mergeLogs(reqInCache, CrashLogs.attachDeviceInfo(context, crashLog));
            // The request is saved before sending, so a failed or interrupted send keeps it for
            // the next attempt.
            CrashPrefs.saveString(context, "crashlog_requst", logData);
            //log is not successfully send, merge into req
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url;
                    if (CrashConfig.isTestMode()) {
                        url = ApiConfig.url("https://sta.logsync.example:8080/LogSync/apk/recordLog");
                    } else {
                        url = ApiConfig.url("https://dmp.logsync.example/LogSync/apk/recordLog");
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    String name = context.getPackageName();
                    // The form fields are the app package name, a fixed log name and the merged
                    // log array; the URL is passed through ApiConfig.url.
                    params.put("appName", name == null ? "no set" : name);
                    params.put("logName", "crashlog");
                    params.put("logData", logData);
                    postLog(context, url, params);
                }
            }).start();
        }
    }

    private void postLog(Context context, String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setUseCaches(false);
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // 获取URLConnection对象对应的输出流
            if (params != null && params.size() > 0) {
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                StringBuffer sb = new StringBuffer();
                for (String key : params.keySet()) {
                    // Keys are written raw and values URL-encoded in UTF-8, and the last "&" is
                    // removed. HashMap order means the field order can vary.
                    sb.append(key).append("=").append(URLEncoder.encode(params.get(key), "UTF-8")).append("&");
                }
                sb.deleteCharAt(sb.length() - 1);
                // 发送请求参数
                out.write(sb.toString().getBytes("UTF-8"));
                // flush输出流的缓冲
                out.flush();
                out.close();
            }

            conn.connect();
            // Success needs HTTP 200 and a JSON body whose "code" is 1000. A null body from
            // readStream or a non-JSON body throws into the catch, which only logs and leaves the
            // pending request in place.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String data = readStream(conn.getInputStream());
                Log.i("app_carsh", "data--" + data);
                JSONObject jsonObject = new JSONObject(data);
                int state = jsonObject.getInt("code");
                if (state == 1000) {
                    Log.e("app_carsh", "success");
                    if (context != null) {
                        CrashPrefs.removeKey(context, "crashlog_requst");
                        CrashPrefs.saveLong(context, "old_update", System.currentTimeMillis());
                    }
                } else {
                    Log.e("app_carsh", "fail");
                }
            } else {
                Log.i("app_carsh", "fail1");
            }
        } catch (Exception e) {
            Log.i("app_carsh", "Exception--" + e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String readStream(InputStream is) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            int leng = 0;
            while ((leng = is.read(buff, 0, buff.length)) > 0) {
                bo.write(buff, 0, leng);
            }
            // Bytes are decoded with the platform default charset; a read error returns null.
            return new String(bo.toByteArray());
        } catch (IOException e) {
            Log.i("app_carsh", "Exception1--" + e.toString());
        }
        return null;
    }
}
