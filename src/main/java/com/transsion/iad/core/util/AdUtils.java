/*
 * Converts ad data into shapes shared by callers. errorFromCode maps numeric codes to AdError
 * values, and toAdModel turns any of four native ad types into a common AdItem carrying a Banner
 * and Thumbnail. isCacheValid and readCache handle ad files cached on disk. isCacheValid looks up
 * a per-placement key in PrefsHelper, uses it to find the expiry and cache-count entries, and
 * deletes both the file and its count entry once the file has expired.
 */
package com.transsion.iad.core.util;

import android.text.TextUtils;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.transsion.log.Logger;
import com.transsion.iad.core.AdError;
import com.transsion.iad.core.file.FileUtils;
import com.transsion.iad.core.model.AdInfo;
import com.transsion.iad.core.model.AdItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AdUtils {

    /**
     * Two codes map to each named error; for example, 1000 and 2 both give ERROR_1000. Any other
     * code, negatives included, produces a new AdError with code -1 and an empty message.
     */
    public static AdError errorFromCode(int errorCode) {
        switch (errorCode) {
            case 2001:
            case 0:
                return AdError.ERROR_2001;
            case 1000:
            case 2:
                return AdError.ERROR_1000;
            case 1001:
            case 3:
                return AdError.ERROR_1001;
            default:
                return new AdError(-1, "");
        }
    }

    /**
     * Converts an ad from one of four source types into an AdItem. Null or any other type returns
     * null. The image URL "", thumbnail URL "" and label "visit site" remain whenever a source does
     * not supply them.
     */
    public static AdItem toAdModel(Object object) {
        // Each call builds fresh Banner and Thumbnail objects, so returned items share no state.
        AdItem adItem = new AdItem();
        AdItem.Banner banner = new AdItem.Banner();
        AdItem.Thumbnail thumbnail = new AdItem.Thumbnail();
        banner.setImageUrl("");
        thumbnail.setUrl("");
        adItem.setLabel("visit site");
        if (object != null) {
            // Unlike the AdInfo branch, this one replaces the label with the call to action
            // without an emptiness check. The thumbnail is attached only when the icon URL is
            // non-empty.
            if (object instanceof NativeAd) {
                NativeAd nAd = (NativeAd) object;
                adItem.setTitle(nAd.getAdTitle());
                adItem.setBody(nAd.getAdBody());
                adItem.setLabel(nAd.getAdCallToAction());
                adItem.setStatus(435235445);
                if (!TextUtils.isEmpty(nAd.getAdIcon().getUrl().toString())) {
                    thumbnail.setUrl(nAd.getAdIcon().getUrl());
                    banner.setThumbnail(thumbnail);
                }
                if (!TextUtils.isEmpty(nAd.getAdCoverImage().getUrl())) {
                    banner.setImageUrl(nAd.getAdCoverImage().getUrl());
                    List<Object> items = new ArrayList<>();
                    items.add(nAd.getAdCoverImage().getUrl());
                    banner.setItems(items);
                    adItem.setInfo(banner);
                }
                // setInfo runs again after the image check so the banner is attached even when
                // there is no cover image.
                adItem.setInfo(banner);
                return adItem;
            } else if (object instanceof AdInfo) {
                AdInfo adInfo = (AdInfo) object;
                adItem.setTitle(adInfo.getName());
                adItem.setBody(adInfo.getDesc());
                // The call to action replaces the default label only when it is non-empty.
                if (!TextUtils.isEmpty(adInfo.getCallToAction())) {
                    adItem.setLabel(adInfo.getCallToAction());
                }
                adItem.setStatus(435235446);
                if (!TextUtils.isEmpty(adInfo.getIconUrl())) {
                    thumbnail.setUrl(adInfo.getIconUrl());
                    banner.setThumbnail(thumbnail);
                }
                // "sql" and "url" always use the banner content as the image URL, "web" uses it
                // only when it is non-empty, and "nativead" uses the "nativeimageurl" value as
                // both image URL and sole item.
                String type = adInfo.getBannerType();
                if ("sql".equals(type) || "url".equals(type) || ("web".equals(type) && !TextUtils.isEmpty(adInfo.getBannerContent()))) {
                    banner.setImageUrl(adInfo.getBannerContent());
                } else if ("nativead".equals(type)) {
                    if (!TextUtils.isEmpty(adInfo.getNativeImageUrl())) {
                        banner.setImageUrl(adInfo.getNativeImageUrl());
                        List<Object> items = new ArrayList<>();
                        items.add(adInfo.getNativeImageUrl());
                        banner.setItems(items);
                        adItem.setInfo(banner);
                    }
                }
                adItem.setInfo(banner);
                return adItem;
            } else if (object instanceof NativeAppInstallAd) {
                // The ad object is stored on the item via setData. Headline, body and call to
                // action must be non-null, since toString is called on each.
                NativeAppInstallAd ad = (NativeAppInstallAd) object;
                adItem.setData(ad);
                adItem.setTitle(ad.getHeadline().toString());
                adItem.setBody(ad.getBody().toString());
                adItem.setLabel(ad.getCallToAction().toString());
                adItem.setStatus(435235443);
                // The thumbnail is attached only when the icon has a drawable. An icon URI alone
                // sets the URL on a thumbnail that is not attached to the banner.
                if (ad.getIcon() != null) {
                    if (ad.getIcon().getDrawable() != null) {
                        thumbnail.setBitmap(ad.getIcon().getDrawable());
                        banner.setThumbnail(thumbnail);
                    }
                    if (ad.getIcon().getUri() != null) {
                        thumbnail.setUrl(ad.getIcon().getUri().toString());
                    }
                }
                // The first image supplies the banner drawable and, via its URI, the image URL.
                // Every image URI becomes an item.
                if (ad.getImages() != null && !ad.getImages().isEmpty()) {
                    banner.setImage(ad.getImages().get(0).getDrawable());
                    banner.setImageUrl(ad.getImages().get(0).getUri().toString());
                    List<Object> items = new ArrayList<>();
                    for (int i = 0; i < ad.getImages().size(); i++) {
                        items.add(ad.getImages().get(i).getUri().toString());
                    }
                    banner.setItems(items);
                    adItem.setInfo(banner);
                }
                adItem.setInfo(banner);
                return adItem;
            } else if (object instanceof NativeContentAd) {
                // Unlike the install-ad branch, this branch attaches the thumbnail
                // unconditionally, holding whatever logo URI and drawable were found, possibly
                // neither.
                NativeContentAd contentAd = (NativeContentAd) object;
                adItem.setData(contentAd);
                if (contentAd.getLogo() != null) {
                    if (contentAd.getLogo().getUri() != null) {
                        thumbnail.setUrl(contentAd.getLogo().getUri().toString());
                    }
                    if (contentAd.getLogo().getDrawable() != null) {
                        thumbnail.setBitmap(contentAd.getLogo().getDrawable());
                    }
                }
                adItem.setTitle(contentAd.getHeadline().toString());
                adItem.setBody(contentAd.getBody().toString());
                adItem.setLabel(contentAd.getCallToAction().toString());
                adItem.setStatus(435235444);
                // A null or empty image list leaves the default empty image URL and no items.
                List<com.google.android.gms.ads.formats.NativeAd.Image> images = contentAd.getImages();
                if (images != null && images.size() > 0) {
                    banner.setImage(images.get(0).getDrawable());
                    banner.setImageUrl(images.get(0).getUri().toString());
                    List<Object> items = new ArrayList<>();
                    for (int i = 0; i < contentAd.getImages().size(); i++) {
                        items.add(contentAd.getImages().get(i).getUri().toString());
                    }
                    banner.setItems(items);
                }
                banner.setThumbnail(thumbnail);
                adItem.setInfo(banner);
                return adItem;
            }
        }
        // Reached for null input or any type other than the four handled above.
        return null;
    }

    // A cached file is valid while its age in seconds is below the stored expiry for the placement
    public static boolean isCacheValid(String filePath, String placementId) {
        // Both sides are in seconds, since the current time and the file's lastModified
        // milliseconds are each divided by 1000. Example: an expiry of 3600 and a file written 600
        // s ago gives 600 < 3600, so the cache is valid.
        long currentTime = System.currentTimeMillis() / 1000;
        // The placement maps to an intermediate key stored in prefs, defaulting to "0"; that key
        // then selects the expires_ and cache_num entries.
        String key = "ad_placement_id" + placementId;
        // Long.parseLong throws NumberFormatException if the stored expiry is not numeric. A
        // missing entry gives 0, so any file written in the past counts as expired.
        long expires = Long.parseLong(PrefsHelper.getString("expires_" + PrefsHelper.getString(key, "0"), "0"));
        File file = FileUtils.findFile(filePath);
        // A missing file returns false without touching prefs. An expired file is deleted and its
        // cache_num entry removed.
        if (file != null) {
            if (currentTime - file.lastModified() / 1000 < expires) {
                return true;
            }
            FileUtils.deleteFile(filePath);
            PrefsHelper.remove("cache_num" + PrefsHelper.getString(key, "0"));
            Logger.log("Remove the key (cache_num) of sharedPreferences");
        }
        return false;
    }

    /**
     * An IOException is printed and turned into an empty string, so callers cannot tell a failed
     * read from an empty file.
     */
    public static String readCache(String filePath) {
        String string;
        try {
            string = FileUtils.readFile(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            string = "";
        }
        return string;
    }
}
