/*
 * Turns server JSON into AdInfo objects wrapped in an AdResult. parseAd fills one object and
 * parseAds fills one per array element, and both go through fillAd, which reads the top-level
 * zoneid and hands the nested bannerinfo object to fillBannerInfo. A key that is absent or JSON
 * null leaves the matching AdInfo field untouched, so any default comes from AdInfo itself.
 * parseAd puts its result in AdResult's first argument, parseAds puts a list in the second, and
 * each leaves the other null.
 */
package com.transsion.iad.core.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.transsion.iad.core.model.Ad;
import com.transsion.iad.core.model.AdInfo;
import com.transsion.iad.core.net.AdResult;

/**
 * Maps server JSON keys onto the AdInfo setters named after them.
 */
public class AdJsonParser {

    public static AdResult parseAd(JSONObject object) {
        // A null object yields an AdResult holding null rather than an empty AdInfo.
        AdInfo info = null;
        if (object != null) {
            info = new AdInfo();
            fillAd(object, info);
        }
        return new AdResult(info, null);
    }

    public static AdResult parseAds(JSONArray array) {
        ArrayList<Ad> list = new ArrayList<>();
        if (array != null) {
            // Elements that are not JSON objects are skipped, so the list can be shorter than the
            // array; a null array gives an empty list, not null.
            for (int i = 0, n = array.length(); i < n; i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    AdInfo ad = new AdInfo();
                    fillAd(object, ad);
                    list.add(ad);
                }
            }
        }
        return new AdResult(null, list);
    }

    public static void fillAd(JSONObject object, AdInfo info) {
        if (info == null) {
            info = new AdInfo();
        }
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // keeps the current value.
        if (!object.isNull("zoneid")) {
            info.setZoneId(object.optInt("zoneid"));
        }
        if (!object.isNull("bannerinfo")) {
            fillBannerInfo(object.optJSONObject("bannerinfo"), info);
        }
    }

    /**
     * Copies each present banner key into its setter. optInt yields 0 for values that cannot be
     * read as numbers, and optString turns numbers into their text.
     */
    private static void fillBannerInfo(JSONObject object, AdInfo info) {
        if (!object.isNull("match")) {
            info.setMatch(object.optInt("match"));
        }
        if (!object.isNull("bannerid")) {
            info.setBannerId(object.optInt("bannerid"));
        }
        if (!object.isNull("bannertype")) {
            info.setBannerType(object.optString("bannertype"));
        }
        if (!object.isNull("logurl")) {
            info.setLogUrl(object.optString("logurl"));
        }
        if (!object.isNull("clickurl")) {
            info.setClickUrl(object.optString("clickurl"));
        }
        if (!object.isNull("url")) {
            // Only the url value is trimmed of surrounding whitespace; every other string is
            // stored as sent.
            info.setUrl(object.optString("url").trim());
        }
        if (!object.isNull("iconurl")) {
            info.setIconUrl(object.optString("iconurl"));
        }
        if (!object.isNull("nativeimageurl")) {
            info.setNativeImageUrl(object.optString("nativeimageurl"));
        }
        if (!object.isNull("third_source")) {
            info.setThirdSource(object.optString("third_source"));
        }
        if (!object.isNull("name")) {
            info.setName(object.optString("name"));
        }
        if (!object.isNull("alt")) {
            info.setAlt(object.optString("alt"));
        }
        if (!object.isNull("prepend")) {
            info.setPrepend(object.optString("prepend"));
        }
        if (!object.isNull("append")) {
            info.setAppend(object.optString("append"));
        }
        if (!object.isNull("bannercontent")) {
            info.setBannerContent(object.optString("bannercontent"));
        }
        if (!object.isNull("bannertext")) {
            info.setBannerText(object.optString("bannertext"));
        }
        if (!object.isNull("source")) {
            info.setSource(object.optInt("source"));
        }
        if (!object.isNull("desc")) {
            info.setDesc(object.optString("desc"));
        }
        if (!object.isNull("tranckinglink")) {
            info.setTrackingLink(object.optString("tranckinglink"));
        }
        if (!object.isNull("ad_type")) {
            info.setAdType(object.optInt("ad_type"));
        }
        if (!object.isNull("bannertype")) {
            info.setBannerType(object.optString("bannertype"));
        }
        if (!object.isNull("show_type")) {
            info.setShowType(object.optInt("show_type"));
        }
        if (!object.isNull("call_to_action")) {
            info.setCallToAction(object.optString("call_to_action"));
        }
        // third_ad_info is a nested object whose keys fill the placement, package, fill,
        // cache-request and type fields. It is read only when present and not JSON null.
        if (!object.isNull("third_ad_info")) {
            JSONObject tai = object.optJSONObject("third_ad_info");
            if (!tai.isNull("placement_id")) {
                info.setPlacementId(tai.optString("placement_id"));
            }
            if (!tai.isNull("package_name")) {
                info.setPackageName(tai.optString("package_name"));
            }
            if (!tai.isNull("fill_url")) {
                info.setFillUrl(tai.optString("fill_url"));
            }
            if (!tai.isNull("admob_ad_type")) {
                info.setAdmobAdType(tai.optInt("admob_ad_type"));
            }
            if (!tai.isNull("third_cache_request_url")) {
                info.setThirdCacheRequestUrl(tai.optString("third_cache_request_url"));
            }
            if (!tai.isNull("third_ad_type")) {
                info.setThirdAdType(tai.optInt("third_ad_type"));
            }
        }
    }
}
