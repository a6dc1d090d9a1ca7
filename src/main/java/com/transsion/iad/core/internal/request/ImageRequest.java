/*
 * Describes an image download whose URL and target size are set from outside; it runs through its
 * own ThreadController. Its type is IMAGE_TYPE, so execute installs the generic callback, which
 * hands a Bitmap on unchanged.
 */
package com.transsion.iad.core.internal.request;

import com.transsion.iad.core.internal.ThreadController;
import com.transsion.iad.core.net.HttpHeader;

import java.util.ArrayList;

public class ImageRequest extends Request {
    private String imageUrl;

    private Size size;

    public ImageRequest() {
        super("IMAGE_TYPE", "GET");
    }

    @Override
    public ThreadController createController() {
        return new ThreadController(this);
    }

    @Override
    public String getBaseUrl(ArrayList<HttpHeader> params) {
        // The params are ignored; when no URL has been set, the base is the empty string.
        if (imageUrl != null) {
            return imageUrl;
        }

        return "";
    }

    public void setUrl(String url) {
        this.imageUrl = url;
    }


    public void setSize(Size size) {
        this.size = size;
    }

    @Override
    public Size getSize() {
        return this.size;
    }


    /**
     * Mutable width and height that getSize returns; the default Request.getSize returns null
     * instead.
     */
    public static class Size {
        public int width;
        public int height;

        public Size(int w, int h){
            width = w;
            height = h;
        }
    }
}
