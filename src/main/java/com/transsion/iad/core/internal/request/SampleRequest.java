/*
 * Builds a GET URL from a given base: setUrl adds a cache_num value, and getBaseUrl adds x and y
 * when an offset is set. The request runs through its own ThreadController, and Request.buildUrl
 * then appends any params.
 */
package com.transsion.iad.core.internal.request;

import com.transsion.iad.core.internal.ThreadController;
import com.transsion.iad.core.net.HttpHeader;

import java.util.ArrayList;

public class SampleRequest extends Request {
    private String baseUrl;
    private Offset offset;
    private String cacheNum;

    public SampleRequest(String cacheNum) {
        super("SAMPLE_TYPE", "GET");
        this.cacheNum = cacheNum;
    }


    public void setUrl(String vast) {
        // The cache_num is fixed when setUrl runs, e.g. setUrl("u") with cacheNum "3" stores
        // "u&cache_num=3", and a blank cacheNum stores "u" unchanged.
        if ("".equals(cacheNum.trim())) {
            this.baseUrl = vast;
        } else {
            this.baseUrl = vast + "&cache_num=" + cacheNum;
        }
    }

    @Override
    public String getBaseUrl(ArrayList<HttpHeader> params) {
        String url = "";

        // The offset is appended on each call without changing baseUrl, e.g. "u&cache_num=3" with
        // offset (1.5, 2.0) yields "u&cache_num=3&x=1.5&y=2.0"; with no baseUrl the result is "".
        if (this.baseUrl != null) {
            if (offset != null)
                url = this.baseUrl + "&x=" + offset.x + "&y=" + offset.y;
            else
                url = this.baseUrl;
        }
        return url;
    }

    @Override
    public ThreadController createController() {
        return new ThreadController(this);
    }

    public static class Offset {
        public float x, y;

        public Offset(float xp, float yp) {
            x = xp;
            y = yp;
        }

    }

    public void setOffset(Offset offset) {
        this.offset = offset;
    }
}
