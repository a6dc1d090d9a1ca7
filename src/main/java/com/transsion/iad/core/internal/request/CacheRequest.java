/*
 * Builds a GET request to a supplied URL and attaches device identifiers and a cache_num counter
 * as query parameters. buildParams reads those values from DeviceInfo and PrefsHelper, setUrl
 * supplies the base, and getBaseUrl appends the parameters to it. Its type is SAMPLE_TYPE, so
 * execute never reads the cache and sends the request straight through its own ThreadController.
 */
package com.transsion.iad.core.internal.request;

import android.text.TextUtils;

import com.transsion.iad.core.util.DeviceInfo;
import com.transsion.iad.core.util.PrefsHelper;
import com.transsion.iad.core.util.UrlUtils;
import com.transsion.iad.core.internal.ThreadController;
import com.transsion.iad.core.net.HttpHeader;

import java.util.ArrayList;

public class CacheRequest extends Request {
    private String baseUrl;
    private ArrayList<HttpHeader> queryParams;
    /**
     * Kept here as well as in Request so that buildParams can build the preference key from it.
     */
    private String placementId;

    public CacheRequest(String placementId) {
        super("SAMPLE_TYPE", "GET", placementId);
        this.placementId = placementId;
    }

    public ArrayList<HttpHeader> buildParams() {
        DeviceInfo info = DeviceInfo.getInstance();
        // Identifiers are skipped when there is no DeviceInfo instance; if cache_num is then blank
        // as well, the list stays null and buildParams returns null.
        if (info != null) {
            addParam("imei", info.deviceId, "");
            addParam("imsi", info.subscriberId, "");
            addParam("android_id", info.androidId, "");
        }
        // Two lookups: the placement is mapped to an advertiser value (default "0"), and cache_num
        // is then read under that advertiser, with "0" when no entry exists.
        String advertiser = PrefsHelper.getString("ad_placement_id" + placementId, "0");
        String cache_num = PrefsHelper.getString("cache_num" + advertiser, "0");
        if (!"".equals(cache_num.trim())) {
            addParam("cache_num", cache_num, "");
        }
        return queryParams;
    }

    /**
     * Creates the list on first use and replaces a null or empty value with the default d.
     */
    private void addParam(String name, String value, String d) {

        if (queryParams == null) {
            queryParams = new ArrayList<HttpHeader>();
        }

        String val = null;
        if (!TextUtils.isEmpty(value)) {
            val = value;
        } else {
            val = d;
        }
        queryParams.add(new HttpHeader(name, val));
    }


    @Override
    public String getBaseUrl(ArrayList<HttpHeader> params) {
        // Overwrites baseUrl with the parameters appended, so each call appends them again.
        baseUrl = UrlUtils.appendParams(baseUrl, params);
        return baseUrl;
    }

    public void setUrl(String vast) {
        this.baseUrl = vast;
    }

    @Override
    public ThreadController createController() {
        return new ThreadController(this);
    }

}
