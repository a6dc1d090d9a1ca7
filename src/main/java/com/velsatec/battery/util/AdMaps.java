package com.velsatec.battery.util;

import com.transsion.iad.core.NativeAdController;
import com.transsion.iad.core.model.AdItem;

import java.util.HashMap;
import java.util.Map;

/**
 * All fields are static and mutable, so every caller shares the same maps.
 */
public class AdMaps {
    public static Map<AdItem, String> adTypeNames = new HashMap<>();
    public static Map<AdItem, String> adTypeLabels = new HashMap<>();

    public static Map<NativeAdController, AdItem> adTypeOfAd = new HashMap<>();
    public static Map<Integer, NativeAdController> adById = new HashMap<>();

    public static Map<NativeAdController, String> adNames = new HashMap<>();
    public static Map<NativeAdController, String> adTitles = new HashMap<>();
    public static Map<NativeAdController, String> adDescriptions = new HashMap<>();
    public static Map<NativeAdController, String> adUrls = new HashMap<>();

    public static Map<NativeAdController, AdItem> adTypeOfSecondary = new HashMap<>();
    public static Map<Integer, NativeAdController> adByIdSecondary = new HashMap<>();

    public static Map<NativeAdController, AdItem> adTypeOfTertiary = new HashMap<>();
    public static Map<Integer, NativeAdController> adByIdTertiary = new HashMap<>();

    public static Map<Integer, NativeAdController> adByIdQuaternary = new HashMap<>();
    public static Map<NativeAdController, AdItem> adTypeOfQuaternary = new HashMap<>();

    /**
     * Takes a raw Map so any of these maps can be passed. Returns null when the key is missing,
     * maps to null or maps to another type. getAdById follows the same rule.
     */
    public static AdItem getAdType(Map map, Object key){
        AdItem result = null;
        if(map.containsKey(key) && map.get(key) != null && map.get(key) instanceof AdItem)
            result = (AdItem) map.get(key);
        return result;
    }

    public static NativeAdController getAdById(Map map, Object key){
        NativeAdController result = null;
        if(map.containsKey(key) && map.get(key) != null && map.get(key) instanceof NativeAdController)
            result = (NativeAdController) map.get(key);
        return result;
    }

    // falls back to a single space when the key has no string value
    public static String getAdString(Map map, Object key){
        String result = " ";
        if(map.containsKey(key) && map.get(key) != null && map.get(key) instanceof String)
            result = (String) map.get(key);
        return result;
    }

    /**
     * adTypeNames, adTypeLabels, adTypeOfAd and adById are not cleared and keep their entries.
     */
    public static void clearAll(){
        adTypeOfQuaternary.clear();
        adTypeOfTertiary.clear();
        adUrls.clear();
        adTitles.clear();
        adDescriptions.clear();
        adNames.clear();
        adTypeOfSecondary.clear();
        adByIdTertiary.clear();
        adByIdQuaternary.clear();
        adByIdSecondary.clear();
    }
}
