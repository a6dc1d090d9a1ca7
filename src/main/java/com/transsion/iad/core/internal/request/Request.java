/*
 * Base for HTTP ad requests. execute either serves an AD_TYPE request from the placement's cache
 * file or passes the request to a ThreadController, which loads it off the calling thread. The
 * controller reports to an inner callback. That callback keeps only 200 responses with a JSON
 * body, writes AD_TYPE or SPLASH_AD_TYPE bodies to the cache file, records the Expires header,
 * parses the JSON into an AdResult and posts delivery to the Handler. The caller's callback then
 * receives a payload, a non-empty ad list, a Bitmap or an AdError, so setCallback has to come
 * before execute.
 */
package com.transsion.iad.core.internal.request;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.transsion.log.Logger;
import com.transsion.iad.core.AdError;
import com.transsion.iad.core.TAdManager;
import com.transsion.iad.core.util.AdJsonParser;
import com.transsion.iad.core.util.AdUtils;
import com.transsion.iad.core.util.BitmapUtils;
import com.transsion.iad.core.util.PrefsHelper;
import com.transsion.iad.core.util.UrlUtils;
import com.transsion.iad.core.file.FileUtils;
import com.transsion.iad.core.internal.ThreadController;
import com.transsion.iad.core.model.Ad;
import com.transsion.iad.core.model.AdInfo;
import com.transsion.iad.core.net.AdResult;
import com.transsion.iad.core.net.HttpHeader;
import com.transsion.iad.core.net.HttpResponse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Request {
    /**
     * Set by the factory from buildParams and read back through getParams; buildUrl works on the
     * list passed to it instead.
     */
    private ArrayList<HttpHeader> params;
    private Callback callback;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the request; that thread needs a Looper, or construction throws.
     */
    private final Handler handler = new Handler();
    /**
     * url keeps the most recent result of buildUrl.
     */
    private String url, method;
    private String type;
    private String placementId = null;

    /**
     * Static, so a zone registered by any request is seen by every request in the process.
     */
    protected static List registeredZones = new ArrayList<String>();

    public Request(String type, String method) {
        this.type = type;
        this.method = method;
    }

    public Request(String type, String method, String placementId) {
        this.type = type;
        this.method = method;
        this.placementId = placementId;
    }

    /**
     * Wraps the caller's callback: errors are forwarded and then logged, while successes are
     * filtered and parsed before the caller sees them.
     */
    private Callback createCallback() {
        return new Callback() {
            @Override
            public void onError(AdError e) {
                if (callback != null) {
                    callback.onError(e);
                }
               Logger.log(e.getMessage());
            }

            @Override
            public void onSuccess(Object o) {
                // In test mode each raw response, HTTP or Bitmap, is logged through its string
                // form.
                if (TAdManager.isTestMode()) {
                    Logger.log(o + "");
                }
                // Only a 200 with a non-empty JSON body is parsed and delivered; any other body or
                // status reports error -1, and a Bitmap passes straight through.
                if (o != null && o instanceof HttpResponse) {
                    HttpResponse httpResponse = (HttpResponse) o;
                    if (httpResponse.statusCode == HttpURLConnection.HTTP_OK) {
                        try {
                            String placementId = getPlacementId();
                            String body = httpResponse.body;
                            if (!TextUtils.isEmpty(body) && BitmapUtils.isJsonType(BitmapUtils.getJsonType(body))) {
                                // Only AD_TYPE bodies are written to the placement's cache file,
                                // which execute later reads back.
                                if ("AD_TYPE".equals(getType())) {
                                    FileUtils.writeFile(placementId, body);
                                }
                                postResult(body);
                            } else if (callback != null) {
                                callback.onError(new AdError(-1, ""));
                            }
                            // Runs for every 200 response, JSON or not, so the Expires header is
                            // stored even when the body is rejected.
                            saveExpires(httpResponse);
                        } catch (Exception ex) {
                            if (callback != null) {
                                callback.onError(new AdError(-1, ex.getMessage()));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(new AdError(-1, ""));
                        }
                    }
                } else if (o instanceof Bitmap) {
                    if (callback != null) {
                        callback.onSuccess(o);
                    }
                }
            }
        };
    }

    /**
     * Same flow as createCallback, except that the body is cached only for SPLASH_AD_TYPE; execute
     * installs this callback for that type and createCallback for every other type.
     */
    private Callback createSplashCallback() {
        return new Callback() {
            @Override
            public void onError(AdError e) {
                if (callback != null) {
                    callback.onError(e);
                }
               Logger.log(e.getMessage());
            }

            @Override
            public void onSuccess(Object o) {
                if (TAdManager.isTestMode()) {
                    Logger.log(o + "");
                }
                if (o != null && o instanceof HttpResponse) {
                    HttpResponse httpResponse = (HttpResponse) o;
                    if (httpResponse.statusCode == HttpURLConnection.HTTP_OK) {
                        try {
                            String placementId = getPlacementId();
                            String body = httpResponse.body;
                            if (!TextUtils.isEmpty(body) && BitmapUtils.isJsonType(BitmapUtils.getJsonType(body))) {
                                if ("SPLASH_AD_TYPE".equals(getType())) {
                                    FileUtils.writeFile(placementId, body);
                                }
                                postResult(body);
                            } else if (callback != null) {
                                callback.onError(new AdError(-1, ""));
                            }
                            saveExpires(httpResponse);
                        } catch (Exception ex) {
                            if (callback != null) {
                                callback.onError(new AdError(-1, ex.getMessage()));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(new AdError(-1, ""));
                        }
                    }
                } else if (o instanceof Bitmap) {
                    if (callback != null) {
                        callback.onSuccess(o);
                    }
                }
            }
        };
    }

    /**
     * Parsing runs on the calling thread and only the dispatch is posted. A parse failure is
     * printed and reported to the caller as error -1.
     */
    private void postResult(final String body) {
        try {
            final AdResult result = parseResponse(body);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchObject(result);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            if (callback != null) {
                callback.onError(new AdError(-1, ex.getMessage()));
            }
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * Delivers the payload first and then the ad list when it is non-empty, so a result holding
     * both calls onSuccess twice; a null result delivers nothing.
     */
    private void dispatchObject(Object obj) {
        if (obj != null && obj instanceof AdResult) {
            AdResult result = (AdResult) obj;

            if (result != null && result.getPayload() != null) {
                if (callback != null) {
                    callback.onSuccess(result.getPayload());
                }
            }

            if (result != null && result.getAds() != null) {
                ArrayList<Ad> ads = result.getAds();
                if (!ads.isEmpty()) {
                    if (callback != null) {
                        callback.onSuccess(ads);
                    }
                }
            }

        }

    }

    /**
     * getJsonType picks the parser: JSON_TYPE_ARRAY goes through AdJsonParser.parseAds and
     * JSON_TYPE_OBJECT through parseAd, while any other type leaves the result null.
     */
    private AdResult parseResponse(String body) throws JSONException {

        AdResult result = null;
        BitmapUtils.JsonType type = BitmapUtils.getJsonType(body);
        switch (type) {
            case JSON_TYPE_ARRAY:
                JSONArray array = parseArray(body);
                result = AdJsonParser.parseAds(array);
                break;
            case JSON_TYPE_OBJECT:
                JSONObject object = parseObject(body);
                result = AdJsonParser.parseAd(object);
                break;
        }

        return result;
    }

    /**
     * Only the first Expires value is kept, under "expires_" plus the placement id; a header that
     * is missing or has no values leaves the stored value as it was.
     */
    private void saveExpires(HttpResponse httpResponse) {
        if (httpResponse != null && httpResponse.headers != null) {
            if (null != httpResponse.headers.get("Expires") && !httpResponse.headers.get("Expires").isEmpty()) {
                String expires = httpResponse.headers.get("Expires").get(0);
                PrefsHelper.putString("expires_" + getPlacementId(), expires);
            }
        }
    }


    /*---------------------------子类通用执行逻辑------------------------------------------*/
    public void execute() {
        // The condition reduces to an AD_TYPE request whose cache AdUtils.isCacheValid accepts,
        // because the negated type test is always false once the first test has passed.
        if ("AD_TYPE".equals(getType())
                && (!"AD_TYPE".equals(getType())
                || AdUtils.isCacheValid(placementId, placementId))) {

            try {
                // The cached body goes through the same parser as a network body, so it can yield
                // a single payload or an ad list.
                String readCache = AdUtils.readCache(placementId);
                AdResult result = parseResponse(readCache);
                // cache_num counts cache hits per placement; each hit raises it by one and writes
                // the new count into the ad's cacheNum, e.g. "0" becomes 1.
                String cache_num = PrefsHelper.getString("cache_num" + placementId, "0");
                // A cached single ad is used only if it has a placement id and a caller is
                // listening; otherwise the file and the counter are removed and execute runs
                // again.
                if (result != null && result.getPayload() != null) {
                    AdInfo info = (AdInfo) result.getPayload();
                    if (info != null && !TextUtils.isEmpty(info.getPlacementId()) && callback != null) {
                        PrefsHelper.putString("cache_num" + placementId, Integer.parseInt(cache_num) + 1 + "");
                        info.setCacheNum(Integer.parseInt(cache_num) + 1 + "");
                        // Each cache hit also sends a CacheRequest with no callback to the ad's
                        // third cache request URL.
                        TAdManager.getAdManagerImpl().createCacheRequest(null, info.getThirdCacheRequestUrl(), placementId).execute();
                        // On a cache hit the caller's onSuccess runs on the thread that called
                        // execute, not through the Handler.
                        callback.onSuccess(result.getPayload());
                    } else {
                        FileUtils.deleteFile(getPlacementId());
                        PrefsHelper.remove("cache_num" + placementId);
                        // execute recurses after the delete, so the cache check runs again and
                        // decides whether the network branch is taken this time.
                        execute();
                    }
                } else if (result != null && result.getAds() != null) {
                    // From a cached list only the first ad is counted and delivered; an empty list
                    // or a null callback ends here with no callback and no reload.
                    ArrayList ads = result.getAds();
                    if (ads != null && !ads.isEmpty() && callback != null) {
                        AdInfo info = (AdInfo) ads.get(0);
                        if (info != null && !TextUtils.isEmpty(info.getPlacementId()) && callback != null) {
                            PrefsHelper.putString("cache_num" + placementId, Integer.parseInt(cache_num) + 1 + "");
                            info.setCacheNum(Integer.parseInt(cache_num) + 1 + "");
                            TAdManager.getAdManagerImpl().createCacheRequest(null, info.getThirdCacheRequestUrl(), placementId).execute();
                            callback.onSuccess(info);
                        } else {
                            FileUtils.deleteFile(placementId);
                            PrefsHelper.remove("cache_num" + placementId);
                            execute();
                        }
                    }
                } else {
                    // A cached file that is no JSON, e.g. cut short, is dropped and loaded again.
                    FileUtils.deleteFile(placementId);
                    PrefsHelper.remove("cache_num" + placementId);
                    execute();
                }
            } catch (Exception ex) {
                // Any failure while reading, parsing or counting, such as a cache_num that is not
                // a number, clears the file and the counter before the retry.
                ex.printStackTrace();
                FileUtils.deleteFile(placementId);
                PrefsHelper.remove("cache_num" + placementId);
                execute();
            }
        } else {

            // An AD_TYPE request that reaches the network removes its placement's cache file
            // first, so only the new response gets stored.
            if ("AD_TYPE".equals(getType())) {
                if (placementId != null) {
                    FileUtils.deleteFile(placementId);
                }
            }

            // The callback is set before start because start reads it at once, for example to
            // report NO_NETWORK.
            ThreadController threadController = createController();
            if ("SPLASH_AD_TYPE".equals(getType())) {
                threadController.setCallback(createSplashCallback());
                threadController.start();
            } else {
                threadController.setCallback(createCallback());
                threadController.start();
            }
        }
    }


    /**
     * Subclasses return a controller bound to themselves; this default is built from the app
     * Context and holds no request.
     */
    protected ThreadController createController() {
        return new ThreadController(TAdManager.getAppContext());
    }

    public void setParams(ArrayList<HttpHeader> params) {
        this.params = params;
    }

    public ArrayList<HttpHeader> getParams() {
        return this.params;
    }

    public void setCallback(final Callback callback) {
        this.callback = callback;
    }

    /**
     * Stores and returns the subclass's base URL with params appended after it.
     */
    public String buildUrl(ArrayList<HttpHeader> params) {
        url = UrlUtils.appendParams(getBaseUrl(params), params);
        return url;
    }

    /**
     * Default endpoint from TAdManager; ImageRequest, SampleRequest and CacheRequest each replace
     * it.
     */
    public String getBaseUrl(ArrayList<HttpHeader> params) {
        return TAdManager.getAdApiUrl();
    }

    public String getType() {
        return this.type;
    }

    /**
     * Adds a zone only once, since the contains check drops duplicates; the null check rebuilds
     * the shared list if it was set to null.
     */
    protected void registerZone(String zone) {
        if (registeredZones == null) {
            registeredZones = new ArrayList<String>();
        }
        String token = zone;
        if (!registeredZones.contains(token)) {
            registeredZones.add(token);
        }
    }


    /**
     * Returns null unless a subclass overrides it, as ImageRequest does.
     */
    public ImageRequest.Size getSize() {
        return null;
    }

    /**
     * Protected hooks that let a subclass change how a body becomes JSON; both throw JSONException
     * on malformed input.
     */
    protected JSONArray parseArray(String body) throws JSONException {
        return new JSONArray(body);
    }

    protected JSONObject parseObject(String body) throws JSONException {
        return new JSONObject(body);
    }


}
