/*
 * Holds one ad's data as a mutable bean: URLs for click, fill, log, tracking, icon and native
 * image, text such as name, description and call to action, and int codes for types and sources.
 * Several fields have a setter but no getter, so values such as zoneId, match, alt, append,
 * prepend, bannerText, packageName, showType, thirdAdType and thirdSource are stored but cannot be
 * read back through this class. No setter checks or copies its argument, and no method is
 * synchronized.
 */
package com.transsion.iad.core.model;

/**
 * Java serialization applies through Ad, and no serialVersionUID is declared. Adding, removing or
 * retyping a field therefore changes the default ID, and instances serialized before the change
 * then fail to deserialize.
 */
public class AdInfo implements Ad {
    private String append;

    private int zoneId;

    private String callToAction;

    private int match;

    private String logUrl;

    private String name;

    private String trackingLink;

    private String packageName;

    private String placementId;

    private String alt;

    private String desc;

    private String url;

    private String iconUrl;

    /**
     * Only cacheNum has a default. Every other String field stays null and every int stays 0 until
     * its setter runs.
     */
    private String cacheNum = "";

    /**
     * bannerType is a String, unlike the int type codes below, so it is compared as text rather
     * than as a number.
     */
    private String bannerType;

    private String clickUrl;

    private String fillUrl;

    /**
     * showType, admobAdType, adType and thirdAdType are independent raw ints. Nothing here checks
     * them against a range or against each other, and an unset code reads as 0.
     */
    private int showType;

    private int admobAdType;

    private int adType;

    /**
     * bannerId and source are raw ints with no range check; 0 means never set.
     */
    private int bannerId;

    private int source;

    private String bannerContent;

    private String thirdCacheRequestUrl;

    private String bannerText;

    private String prepend;

    private int thirdAdType;

    private String thirdSource;

    private String nativeImageUrl;
    /**
     * nativeImageUrl is separate from url and iconUrl. Each getter in this class returns exactly
     * what its setter last stored.
     */
    public void setNativeImageUrl(String nativeImageUrl) {
        this.nativeImageUrl = nativeImageUrl;
    }
    public String getNativeImageUrl() {
        return nativeImageUrl;
    }

    /**
     * This is non-null unless setCacheNum was given null, so callers may skip the null check only
     * while that holds.
     */
    public String getCacheNum() {
        return cacheNum;
    }

    /**
     * Stores the argument unchanged. An empty string and the default look the same to callers.
     */
    public void setCacheNum(String cacheNum) {
        this.cacheNum = cacheNum;
    }


    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public void setAppend(String append) {
        this.append = append;
    }

    public String getBannerContent() {
        return bannerContent;
    }

    public void setBannerContent(String bannerContent) {
        this.bannerContent = bannerContent;
    }

    public int getBannerId() {
        return bannerId;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public void setBannerText(String bannerText) {
        this.bannerText = bannerText;
    }

    public String getBannerType() {
        return bannerType;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }



    public void setThirdSource(String thirdSource) {
        this.thirdSource = thirdSource;
    }

    public void setPrepend(String prepend) {
        this.prepend = prepend;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTrackingLink() {
        return trackingLink;
    }

    public void setTrackingLink(String trackingLink) {
        this.trackingLink = trackingLink;
    }



    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFillUrl() {
        return fillUrl;
    }

    public void setFillUrl(String fillUrl) {
        this.fillUrl = fillUrl;
    }

    public int getAdmobAdType() {
        return admobAdType;
    }

    public void setAdmobAdType(int admobAdType) {
        this.admobAdType = admobAdType;
    }

    public String getThirdCacheRequestUrl() {
        return thirdCacheRequestUrl;
    }

    public void setThirdCacheRequestUrl(String thirdCacheRequestUrl) {
        this.thirdCacheRequestUrl = thirdCacheRequestUrl;
    }

    public void setThirdAdType(int thirdAdType) {
        this.thirdAdType = thirdAdType;
    }





    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

}
