/*
 * Creates each kind of request ready to run, with callback, URL, size, offset or parameters set
 * before the caller calls execute.
 */
package com.transsion.iad.core.internal.request;

import com.transsion.iad.core.internal.AdSize;

public class RequestFactory {


    public AdRequest createAdRequest(Callback callback, String zone, AdSize adSize, String requestId) {
        AdRequest request = new AdRequest(zone, adSize, requestId);
        // Params are computed once here, so later changes to device info or preferences do not
        // reach this request.
        request.setParams(request.buildParams());
        request.setCallback(callback);

        return request;
    }


    public ImageRequest createImageRequest(Callback callback, String url, int width, int height) {
        ImageRequest request = new ImageRequest();
        request.setCallback(callback);
        request.setUrl(url);
        request.setSize(new ImageRequest.Size(width, height));
        return request;
    }

    /**
     * The placementId argument is passed to the SampleRequest constructor as its cacheNum, so
     * setUrl appends it as the cache_num value.
     */
    public SampleRequest createTrackRequest(Callback callback, String url, String placementId, float x, float y) {
        SampleRequest request = new SampleRequest(placementId);
        request.setCallback(callback);
        request.setUrl(url);
        // Both coordinates at -1 mean no offset; any other pair, even one with a single -1, adds x
        // and y to the URL.
        if (x == -1 && y == -1) {

        } else {
            request.setOffset(new SampleRequest.Offset(x, y));
        }

        return request;
    }

    public CacheRequest createCacheRequest(Callback callback, String url, String placementId) {
        CacheRequest request = new CacheRequest(placementId);
        request.setCallback(callback);
        // Parameters are read from preferences at creation time, not when execute runs.
        request.setParams(request.buildParams());
        request.setUrl(url);
        return request;
    }

}
