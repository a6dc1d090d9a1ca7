package com.velsatec.battery.util;

import com.transsion.iad.core.NativeAdController;
import com.transsion.iad.core.model.AdItem;

import java.util.HashMap;
import java.util.Map;

/**
 * All fields are static and mutable, so every caller shares the same maps.
 */
public class AdMaps {
    public static Map<AdItem, String> lockScreenImageFiles = new HashMap<>();
    public static Map<AdItem, String> lockScreenIconFiles = new HashMap<>();

    public static Map<NativeAdController, AdItem> lockScreenAdItems = new HashMap<>();
    public static Map<Integer, NativeAdController> lockScreenControllers = new HashMap<>();

    public static Map<NativeAdController, String> adNames = new HashMap<>();
    public static Map<NativeAdController, String> adTitles = new HashMap<>();
    public static Map<NativeAdController, String> adDescriptions = new HashMap<>();
    public static Map<NativeAdController, String> switchImageFiles = new HashMap<>();

    public static Map<NativeAdController, AdItem> switchAdItems = new HashMap<>();
    public static Map<Integer, NativeAdController> switchControllers = new HashMap<>();

    public static Map<NativeAdController, AdItem> appWallAdItems = new HashMap<>();
    public static Map<Integer, NativeAdController> appWallControllers = new HashMap<>();

    public static Map<Integer, NativeAdController> optimizeControllers = new HashMap<>();
    public static Map<NativeAdController, AdItem> optimizeAdItems = new HashMap<>();

    /**
     * Takes a raw Map so any of these maps can be passed. Returns null when the key is missing,
     * maps to null or maps to another type. getController follows the same rule.
     */
    public static AdItem getAdItem(Map map, Object key){
        AdItem result = null;
        if(map.containsKey(key) && map.get(key) != null && map.get(key) instanceof AdItem)
            result = (AdItem) map.get(key);
        return result;
    }

    public static NativeAdController getController(Map map, Object key){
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
     * The four lockScreen maps are not cleared and keep their entries.
     */
    public static void clearAll(){
        optimizeAdItems.clear();
        appWallAdItems.clear();
        switchImageFiles.clear();
        adTitles.clear();
        adDescriptions.clear();
        adNames.clear();
        switchAdItems.clear();
        appWallControllers.clear();
        optimizeControllers.clear();
        switchControllers.clear();
    }
}
