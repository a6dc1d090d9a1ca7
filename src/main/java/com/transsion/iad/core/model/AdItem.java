/*
 * Holds one loaded ad for display: title, body, label and an int status, an untyped data payload,
 * an optional ad object from setAdmobAd, and a Banner that describes its images. Banner groups a
 * main image URL and Drawable, a Thumbnail icon and an untyped item list, and Thumbnail pairs an
 * icon URL with its Drawable. All fields are plain mutable state, with no checks on what is set.
 */
package com.transsion.iad.core.model;

import android.graphics.drawable.Drawable;

import com.transsion.iad.core.platform.Admob.AdTypeAdmob;

import java.util.List;

/**
 * Serializable through Ad, but Banner and Thumbnail do not implement Serializable and data is an
 * Object. Java serialization of an item therefore throws unless info is null and data is
 * serializable or null.
 */
public class AdItem implements Ad {
    private String title;
    private String body;
    private String label;
    private int status;
    private Object data;
    private Banner info;
    /**
     * The object passed to setAdmobAd has no getter in this class.
     */
    private AdTypeAdmob admobAd;

    public Banner getInfo() {
        return info;
    }

    public void setInfo(Banner info) {
        this.info = info;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setAdmobAd(AdTypeAdmob ad) {
        this.admobAd = ad;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The fields are package-private, so image and items, which have setters but no getters, can
     * be read only by code in this package.
     */
    public static class Banner {
        String imageUrl;
        Drawable image;
        Thumbnail thumbnail;
        /**
         * items is a raw List, so the types of its elements are not checked.
         */
        List items;

        /**
         * getIcon returns the same field that setThumbnail writes, even though the names differ.
         */
        public Thumbnail getIcon() {
            return thumbnail;
        }

        public void setThumbnail(Thumbnail thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImage(Drawable drawable) {
            this.image = drawable;
        }

        public void setItems(List items) {
            this.items = items;
        }
    }

    public static class Thumbnail {
        String url;
        Drawable bitmap;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }



        public void setBitmap(Drawable bitmap) {
            this.bitmap = bitmap;
        }
    }

}
