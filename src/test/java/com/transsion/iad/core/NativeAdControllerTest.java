/*
 * Drives native ads end to end against local HTTP servers. NativeAdController loads an ad for a
 * zone, and TNativeAdView binds it into a container. AdServer records every request and tracking
 * hit so tests can count them per zone. listen and load attach a listener that appends to the
 * shared events list, while await runs the main looper in real time through MainThread for up to
 * ten seconds and fails the test if the condition never holds. adsFor, await and awaitHits are
 * static and package-visible, so the other test classes reuse them.
 */
package com.transsion.iad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.sun.net.httpserver.HttpServer;
import com.transsion.iad.core.file.FileUtils;
import com.transsion.iad.core.model.Ad;
import com.transsion.iad.core.internal.request.Callback;
import com.transsion.iad.core.internal.request.ImageRequest;
import com.transsion.iad.core.internal.request.RequestFactory;
import com.transsion.iad.core.internal.request.SampleRequest;
import com.transsion.iad.core.model.AdInfo;
import com.transsion.iad.core.model.AdItem;
import com.transsion.iad.core.platform.gemini.AdClickHandler;
import com.transsion.iad.core.util.PrefsHelper;
import com.velsatec.battery.MainThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.AdServer;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class NativeAdControllerTest {
    private Activity activity;
    /**
     * Every controller in a test records into this one list, so two loads in a test add two
     * "loaded" entries.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        AdServer.hits.clear();
        AdServer.requests.clear();
        // A fresh, fully set-up activity for each test, used both as host and as the source of
        // started intents.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void houseAdIsFetchedShownAndItsImpressionAndClickAreTracked() throws Exception {
        NativeAdController controller = new NativeAdController(activity, "49");
        AdItem item = (AdItem) load(controller);
        assertEquals("Zone 49 app", item.getTitle());
        assertTrue(item.getInfo().getImageUrl().endsWith("/ads/image/house-4901_640x400.png"));
        assertTrue(item.getInfo().getIcon().getUrl().endsWith("/ads/image/house-4901-icon_96x96.png"));

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        TNativeAdView adView = new TNativeAdView(activity);
        adView.bindAd(container, item);
        controller.registerView(adView);
        assertSame(adView, container.getChildAt(0));
        assertEquals(View.VISIBLE, adView.getVisibility());
        awaitHits("impression", "49", 1);

        // Two clicks in a row must still yield one landing intent, one click hit and one "clicked"
        // event; the second start is asserted absent below.
        adView.performClick();
        adView.performClick();
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals("market://details?id=com.example.zone49", landing.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        awaitHits("click", "49", 1);
        awaitHits("click_link", "49", 1);
        assertEquals(Arrays.asList("loaded", "clicked"), events);
    }

    @Test
    public void admobAdIsWrappedInItsViewAndFacebookAdGetsAdChoicesAndClickTracking() throws Exception {
        AdItem admob = (AdItem) load(new NativeAdController(activity, "51"));
        FrameLayout container = new FrameLayout(activity);
        // This Admob ad is only bound, never registered; the container's child becomes a
        // NativeAppInstallAdView rather than the TNativeAdView itself.
        new TNativeAdView(activity).bindAd(container, admob);
        assertTrue(container.getChildAt(0) instanceof NativeAppInstallAdView);
        awaitHits("fill", "51", 1);

        NativeAdController controller = new NativeAdController(activity, "52");
        AdItem facebook = (AdItem) load(controller);
        TNativeAdView adView = new TNativeAdView(activity);
        // The container still holds the Admob wrapper here; the assertion below shows the Facebook
        // view takes the first slot with no wrapper.
        adView.bindAd(container, facebook);
        controller.registerView(adView);
        assertSame(adView, container.getChildAt(0));
        // The AdChoices icon is the ad view's first child and is identified by the drawable
        // resource it was created from.
        ImageView adChoices = (ImageView) adView.getChildAt(0);
        assertEquals(AdResourceIds.DrawableIds.ad_choices, shadowOf(adChoices.getDrawable()).getCreatedFromResId());
        awaitHits("impression", "52", 1);

        adView.performClick();
        awaitHits("click", "52", 1);
        // Both controllers report into the same list, hence two "loaded" entries before the click.
        assertEquals(Arrays.asList("loaded", "loaded", "clicked"), events);
    }

    @Test
    public void thirdPartyAnswerIsServedFromTheFileCache() throws Exception {
        NativeAdController controller = new NativeAdController(activity, "57");
        load(controller);
        // The answer's lifetime (its Expires header) is stored just after the answer is handed on.
        await(() -> !"0".equals(PrefsHelper.getString("expires_57", "0")));
        // Requests for zone 57 so far; the second load must add none, so its answer can only come
        // from the stored file, and the cache hit then reports cache_num "1".
        int requests = zoneRequests("57");
        events.clear();
        load(controller);
        assertEquals(requests, zoneRequests("57"));
        awaitHits("cache", "57", 1);
        assertEquals("1", AdServer.hits("cache").get(0).get("cache_num"));
    }

    @Test
    public void withoutNetworkTheListenerGetsNoNetworkAndNothingIsRequested() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the ConnectivityManager shadow reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        NativeAdController controller = new NativeAdController(activity, "50");
        listen(controller);
        controller.loadAd();
        // A single idle with no real time passing must be enough for the error to arrive, which
        // also shows no network round trip took place.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("error " + AdError.NO_NETWORK.getMessage()), events);
        assertEquals(0, zoneRequests("50"));
    }

    @Test
    public void adViewBoundAgainMovesToTheNewAdAndTakesAnyViewAsItsCallToAction() throws Exception {
        // Zone 51 gives an install ad and zone 56 a content ad, as the wrapper types asserted in
        // these tests show.
        AdItem installAd = (AdItem) load(new NativeAdController(activity, "51"));
        AdItem contentAd = (AdItem) load(new NativeAdController(activity, "56"));
        FrameLayout container = new FrameLayout(activity);
        TNativeAdView adView = new TNativeAdView(activity);
        adView.bindAd(container, installAd);
        // Rebinding the same view moves it out of the install-ad wrapper into a new content-ad
        // wrapper, leaving exactly one child in the container.
        adView.bindAd(container, contentAd);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof NativeContentAdView);
        assertSame(adView, ((ViewGroup) container.getChildAt(0)).getChildAt(0));

        TextView callToAction = new TextView(activity);
        callToAction.setFocusable(true);
        // Any view may serve as call to action; taking it clears its focusability, which is
        // checked against the true set just above.
        adView.setCallToActionView(callToAction);
        assertFalse(callToAction.isFocusable());
    }

    @Test
    public void requestsMadeTogetherKeepTheirOwnImageSizeAndTouchPoint() throws Exception {
        // One zone 49 ad supplies both image URLs and both tracking URLs.
        AdInfo ad = adsFor("49").get(0);
        RequestFactory requests = TAdManager.getAdManagerImpl();
        final Bitmap[] images = new Bitmap[2];
        ImageRequest image = requests.createImageRequest(new Callback() {
            @Override
            public void onSuccess(Object bitmap) {
                images[0] = (Bitmap) bitmap;
            }

            @Override
            public void onError(AdError error) {
            }
        }, ad.getBannerContent(), 640, 400);
        ImageRequest icon = requests.createImageRequest(new Callback() {
            @Override
            public void onSuccess(Object bitmap) {
                images[1] = (Bitmap) bitmap;
            }

            @Override
            public void onError(AdError error) {
            }
        }, ad.getIconUrl(), 96, 96);
        // Both requests start before either finishes, so each must keep its own size: the banner
        // comes back 640 wide, the icon 96.
        image.execute();
        icon.execute();
        await(() -> images[0] != null && images[1] != null);
        assertEquals(640, images[0].getWidth());
        assertEquals(96, images[1].getWidth());

        // The touch point travels as x and y parameters; 10f and 20f arrive at the server as the
        // strings "10.0" and "20.0".
        SampleRequest click = requests.createTrackRequest(null, ad.getClickUrl(), "49", 10f, 20f);
        SampleRequest clickLink = requests.createTrackRequest(null, ad.getTrackingLink(), "49", 30f, 40f);
        // These also run together, so each hit must carry its own coordinates rather than the
        // other request's.
        click.execute();
        clickLink.execute();
        awaitHits("click", "49", 1);
        awaitHits("click_link", "49", 1);
        assertEquals("10.0", AdServer.hits("click").get(0).get("x"));
        assertEquals("20.0", AdServer.hits("click").get(0).get("y"));
        assertEquals("30.0", AdServer.hits("click_link").get(0).get("x"));
    }

    @Test
    public void anEmptyAnswerFromTheAdServerReachesTheListenerAsAnError() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to point the SDK at
        // this server.
        HttpServer emptyServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        emptyServer.createContext("/", exchange -> {
            // A response length of -1 sends the 200 status with no body at all.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        emptyServer.start();
        // The server address is taken from the battery.server system property; the old value is
        // put back in finally so later tests reach the usual server.
        String server = System.getProperty("battery.server");
        System.setProperty("battery.server", "http://127.0.0.1:" + emptyServer.getAddress().getPort());
        try {
            NativeAdController controller = new NativeAdController(activity, "49");
            listen(controller);
            controller.loadAd();
            await(() -> !events.isEmpty());
            // The error's message is empty, so the recorded entry is "error " with its trailing
            // space.
            assertEquals(Arrays.asList("error "), events);
        } finally {
            System.setProperty("battery.server", server);
            emptyServer.stop(0);
        }
    }

    @Test
    public void aCorruptCachedAnswerIsFetchedAgainFromTheServer() throws Exception {
        NativeAdController controller = new NativeAdController(activity, "57");
        load(controller);
        await(() -> !"0".equals(PrefsHelper.getString("expires_57", "0")));
        // The cached answer for zone 57 is read from the file named after the zone.
        String answer = FileUtils.readFile("57");
        // Cut short, as by an interrupted write, and with its brackets but no longer JSON.
        for (String corrupt : new String[]{answer.substring(0, answer.length() / 2), "[" + answer.substring(2)}) {
            // Each corrupt form must still give the offer and cost exactly one more request, so an
            // unparsable file is refetched. For a 300-character answer, the first form keeps
            // characters 0 to 149.
            FileUtils.writeFile("57", corrupt);
            int requests = zoneRequests("57");
            events.clear();
            assertEquals("Offer 57", ((AdItem) load(controller)).getTitle());
            assertEquals(requests + 1, zoneRequests("57"));
        }
    }

    @Test
    public void aClickBeforeTheHandlerHasItsAdIsIgnored() {
        View view = new View(activity);
        // No ad is ever given to this handler, so a click on its view must start nothing.
        new AdClickHandler().attachView(view);
        view.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private Ad load(NativeAdController controller) throws Exception {
        // The one-slot array lets the listener, an inner class, hand the ad back to this method.
        final Ad[] loaded = listen(controller);
        controller.loadAd();
        // Only loaded[0] is awaited, so a load that ends in an error times out after ten seconds
        // and fails in await.
        await(() -> loaded[0] != null);
        return loaded[0];
    }

    private Ad[] listen(NativeAdController controller) {
        final Ad[] loaded = new Ad[1];
        controller.setListener(new AdEventListener() {
            @Override
            public void onAdLoaded(Ad adUnit) {
                loaded[0] = adUnit;
                events.add("loaded");
            }

            @Override
            public void onAdError(AdError error) {
                events.add("error " + error.getMessage());
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }
        });
        return loaded;
    }

    /**
     * Counts logged ad requests whose zones parameter is exactly this zone; a request naming
     * several zones at once does not match.
     */
    private static int zoneRequests(String zone) {
        int n = 0;
        for (Map<String, String> request : AdServer.requests) {
            n += zone.equals(request.get("zones")) ? 1 : 0;
        }
        return n;
    }

    /**
     * Waits until the number of hits for this event carrying this zone equals count exactly;
     * overshooting it before a check keeps the wait going until the ten-second limit fails the
     * test.
     */
    static void awaitHits(final String event, final String zone, final int count) throws Exception {
        await(() -> {
            int n = 0;
            for (Map<String, String> hit : AdServer.hits(event)) {
                n += zone.equals(hit.get("zone")) ? 1 : 0;
            }
            return n == count;
        });
    }

    /** The ad server's answer for a zone, through the SDK's own request. */
    @SuppressWarnings("unchecked")
    static List<AdInfo> adsFor(String zone) throws Exception {
        final List<AdInfo> ads = new ArrayList<>();
        // onError is left empty, so a failed request leaves the list empty and the wait below
        // fails after ten seconds.
        TAdManager.getAdManagerImpl().createAdRequest(new Callback() {
            @Override
            public void onSuccess(Object response) {
                ads.addAll((List<AdInfo>) response);
            }

            @Override
            public void onError(AdError error) {
            }
        }, zone, null, "").execute();
        await(() -> !ads.isEmpty());
        return ads;
    }

    static void await(BooleanSupplier condition) {
        // 10000 is the limit in milliseconds of real time, during which MainThread keeps running
        // the main looper.
        assertTrue(MainThread.runUntil(condition, 10000));
    }
}
