package com.transsion.iad.core.model;

/**
 * Plain ad description. No serialVersionUID is declared, so adding, removing or retyping a field
 * changes the computed one, and copies serialized before the change no longer deserialize.
 */
public class AdInfo implements Ad {
    private String adTag;

    private int adType;

    private String extra;

    private int priority;

    private String packageName;

    private String ctaText;

    private String category;

    private String reportUrl;

    private String shareUrl;

    private String deeplink;

    private String brand;

    private String landingUrl;

    private String clickUrl;

    /**
     * Only title has a default. Every other String field stays null and every int stays 0 until
     * its setter runs.
     */
    private String title = "";

    private String appName;

    private String imageUrl;

    private String bannerUrl;

    private int showCount;

    private int sortOrder;

    /**
     * Stored as given; this class never checks or converts it, and a value of 0 is the unset
     * default.
     */
    private int expireTime;

    /**
     * Width and height are raw ints with no range check; 0 means never set.
     */
    private int width;

    private int height;

    private String subtitle;

    private String vastUrl;

    private String footer;

    private String sourceTag;

    private int duration;

    private String impressionUrl;

    private String trackUrl;
    public void setTrackUrl(String url) {
        this.trackUrl = url;
    }
    public String getTrackUrl() {
        return trackUrl;
    }

    /**
     * This is non-null unless setTitle was given null, so callers may skip the null check only
     * while that holds.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setAdTag(String tag) {
        this.adTag = tag;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getCtaText() {
        return ctaText;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }



    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }



    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }
    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getVastUrl() {
        return vastUrl;
    }

    public void setVastUrl(String vastUrl) {
        this.vastUrl = vastUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }





    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
