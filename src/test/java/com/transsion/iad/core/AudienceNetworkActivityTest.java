/*
 * Checks the full path of a zone 53 interstitial. The SDK's own request fetches the ad list, and
 * AdInterstitialGemini accepts and loads the first ad. attachView then starts
 * AudienceNetworkActivity from the host. The test builds that activity from the very intent the
 * host started, touches its image, and checks the landing intent, the finishing screen, both
 * tracking hits and the order of listener calls.
 */
package com.transsion.iad.core;

import static com.transsion.iad.core.NativeAdControllerTest.adsFor;
import static com.transsion.iad.core.NativeAdControllerTest.await;
import static com.transsion.iad.core.NativeAdControllerTest.awaitHits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.transsion.iad.core.model.AdInfo;
import com.transsion.iad.core.platform.gemini.AdInterstitialGemini;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AdServer;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class AudienceNetworkActivityTest {
    /**
     * Listener calls in arrival order; onAdClosed is recorded as "shown", so the expected list
     * reads ready, shown, clicked, left.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        AdServer.hits.clear();
        AdServer.requests.clear();
    }

    @Test
    public void houseInterstitialShowsItsImageAndReportsTheClick() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<AdInfo> ads = adsFor("53");

        AdInterstitialGemini interstitial = new AdInterstitialGemini(host);
        assertTrue(interstitial.acceptAd(ads.get(0)));
        interstitial.setListener(new AdEventListener() {
            @Override
            public void onAdReady() {
                events.add("ready");
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onAdClosed() {
                events.add("shown");
            }

            @Override
            public void onAdLeftApplication() {
                events.add("left");
            }
        });
        interstitial.loadAd();
        await(() -> events.contains("ready"));

        // With a null view the ad is shown by starting an activity from the host, so the intent is
        // read back from the host's shadow.
        interstitial.attachView(null);
        Intent show = shadowOf(host).getNextStartedActivity();
        AudienceNetworkActivity activity = Robolectric.buildActivity(AudienceNetworkActivity.class, show).setup().get();
        ImageView image = activity.findViewById(AdResourceIds.ViewIds.interstitial_img);
        // The drawable's own bitmap is measured, so 640 is the fetched image's width, whatever
        // size the view is laid out at.
        assertEquals(640, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // A lone up event at x 20, y 30, with no down before it, is dispatched straight to the
        // image.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 30, 0));
        // Runs whatever the touch posted to the main looper, so the landing start and the finish
        // are in place before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.zone53", landing.getDataString());
        assertTrue(activity.isFinishing());
        // Tracking reaches the server asynchronously, so each kind of hit is awaited for up to ten
        // seconds.
        awaitHits("click", "53", 1);
        awaitHits("click_link", "53", 1);
        assertEquals(Arrays.asList("ready", "shown", "clicked", "left"), events);
    }
}
