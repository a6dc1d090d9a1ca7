/*
 * Collects the query parameters for one zone's ad request. buildParams fills a list through
 * addParam, always starting with the version and the zone, then adds device fields when DeviceInfo
 * has an instance. cancel clears the callback kept by Request. createController hands this request
 * to a new ThreadController.
 */
package com.transsion.iad.core.internal.request;

import android.text.TextUtils;

import com.transsion.log.Logger;
import com.transsion.iad.core.util.DeviceInfo;
import com.transsion.iad.core.util.HashUtil;
import com.transsion.iad.core.util.PrefsHelper;
import com.transsion.iad.core.internal.AdSize;
import com.transsion.iad.core.internal.ThreadController;
import com.transsion.iad.core.net.HttpHeader;

import java.util.ArrayList;

/**
 * Ad request for one zone; the zone also serves as the placement id and is added to the shared
 * registered-zone list on construction.
 */
public class AdRequest extends Request {
    private String zone;
    private AdSize size;
    private String requestId;
    private ArrayList<HttpHeader> queryParams;

    public AdRequest(String zone, AdSize adSize, String requestId) {
        super("AD_TYPE", "GET", zone);
        this.zone = zone;
        this.size = adSize;
        this.requestId = requestId;

        registerZone(zone);
    }

    /**
     * Cancelling only drops the callback, so a load in progress still runs but its results reach
     * no one.
     */
    public void cancel() {
        Logger.log("cancel Request");
        setCallback(null);
    }

    /**
     * Each call appends to the same list, so calling it twice sends every parameter twice. Device
     * fields, size and request id are added only when DeviceInfo is available.
     */
    public ArrayList<HttpHeader> buildParams() {
        // Version and zone are added first on every call, so even without DeviceInfo the returned
        // list is never null and holds at least these two entries.
        addParam("v", "1.2", "");
        addParam("zones", zone, "");

        DeviceInfo info = DeviceInfo.getInstance();
        if (info != null) {
            addParam("imei", info.deviceId, "");
            addParam("imsi", info.subscriberId, "");
            addParam("android_version", info.osVersion, "");
            addParam("model", info.deviceModel, "");
            addParam("locale", info.locale, "");
            addParam("android_id", info.androidId, "");
            addParam("apiv", info.sdkVersion, "");
            addParam("brand", info.brand, "");
            // Concatenation turns phoneType into text, so this value is never empty and never
            // falls back to the default.
            addParam("type", info.phoneType + "", "");
            // The value is read from the preference key GaId; an absent key gives an empty string,
            // which is sent as such.
            addParam("gaid", PrefsHelper.getString("GaId", ""), "");
            addParam("ad_type_flag", "1,1", "");

            if (size != null) {
                // Width and height are joined with an x, so a 720 by 1280 size is sent as
                // 720x1280.
                addParam("resolution", size.getWidth() + "x" + size.getHeight(), "");
            }

            // A null androidId or deviceId enters the hashed text as the word null rather than
            // being skipped.
            if (!TextUtils.isEmpty(requestId)) {
                // The request id goes out hashed together with the device ids, not on its own.
                addParam("request_id", HashUtil.hash(info.androidId + info.deviceId + requestId), "");
            }
        }

        return queryParams;

    }

    /**
     * The list is created on first use; a null or empty value is replaced by d.
     */
    private void addParam(String name, String value, String d) {
        if (queryParams == null) {
            queryParams = new ArrayList<HttpHeader>();
        }

        String val = null;
        // Empty means null or zero-length, so whitespace is sent unchanged. Every caller here
        // passes "" as d, so a missing value goes out as an empty parameter.
        if (!TextUtils.isEmpty(value)) {
            val = value;
        } else {
            val = d;
        }
        queryParams.add(new HttpHeader(name, val));
    }


    @Override
    public ThreadController createController() {
        // Each call builds a fresh controller bound to this request.
        return new ThreadController(this);
    }


}
