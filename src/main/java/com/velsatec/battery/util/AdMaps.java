package com.velsatec.battery.util;

import com.transsion.iad.core.e;
import com.transsion.iad.core.model.c;

import java.util.HashMap;
import java.util.Map;

/**
 * All fields are static and mutable, so every caller shares the same maps.
 */
public class AdMaps {
    public static Map<c, String> adTypeNames = new HashMap<>();
    public static Map<c, String> adTypeLabels = new HashMap<>();

    public static Map<e, c> adTypeOfAd = new HashMap<>();
    public static Map<Integer, e> adById = new HashMap<>();

    public static Map<e, String> adNames = new HashMap<>();
    public static Map<e, String> adTitles = new HashMap<>();
    public static Map<e, String> adDescriptions = new HashMap<>();
    public static Map<e, String> adUrls = new HashMap<>();

    public static Map<e, c> adTypeOfSecondary = new HashMap<>();
    public static Map<Integer, e> adByIdSecondary = new HashMap<>();

    public static Map<e, c> adTypeOfTertiary = new HashMap<>();
    public static Map<Integer, e> adByIdTertiary = new HashMap<>();

    public static Map<Integer, e> adByIdQuaternary = new HashMap<>();
    public static Map<e, c> adTypeOfQuaternary = new HashMap<>();

    /**
     * Takes a raw Map so any of these maps can be passed. Returns null when the key is missing,
     * maps to null or maps to another type. getAdById follows the same rule.
     */
    public static c getAdType(Map map, Object key){
        c result = null;
        if(map.containsKey(key) && map.get(key) != null && map.get(key) instanceof c)
            result = (c) map.get(key);
        return result;
    }

    public static e getAdById(Map map, Object key){
        e result = null;
        if(map.containsKey(key) && map.get(key) != null && map.get(key) instanceof e)
            result = (e) map.get(key);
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
