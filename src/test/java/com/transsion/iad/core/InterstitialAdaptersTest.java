/*
 * Runs one shared load-and-show flow on the Admob and Facebook interstitial adapters, for zones 56
 * and 57, from the same host activity. The show helper accepts the zone's first ad and hands over
 * its placement id. It then loads, waits for the ready callback and for exactly one fill hit, and
 * finally shows with a null view.
 */
package com.transsion.iad.core;

import static com.transsion.iad.core.NativeAdControllerTest.adsFor;
import static com.transsion.iad.core.NativeAdControllerTest.await;
import static com.transsion.iad.core.NativeAdControllerTest.awaitHits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.transsion.iad.core.impl.AdInterstitialHandler;
import com.transsion.iad.core.model.AdInfo;
import com.transsion.iad.core.platform.Admob.AdInterstitialAdmob;
import com.transsion.iad.core.platform.facebook.AdInterstitialFacebook;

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
public class InterstitialAdaptersTest {
    @Before
    public void setUp() throws Exception {
        StubServers.start();
        AdServer.hits.clear();
        AdServer.requests.clear();
    }

    @Test
    public void admobAndFacebookInterstitialsLoadAndShowOnTheirStandIns() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        show(new AdInterstitialAdmob(host), "56");
        show(new AdInterstitialFacebook(host), "57");
    }

    private static void show(AdInterstitialHandler handler, String zone) throws Exception {
        List<AdInfo> ads = adsFor(zone);

        // Local to each call, so the two adapters' callbacks never mix.
        final List<String> events = new ArrayList<>();
        assertTrue(handler.acceptAd(ads.get(0)));
        // The placement id is taken from the ad the server sent.
        handler.setPlacementId(ads.get(0).getPlacementId());
        handler.setListener(new AdEventListener() {
            @Override
            public void onAdReady() {
                events.add("ready");
            }

            @Override
            public void onAdClosed() {
                events.add("shown");
            }
        });
        handler.loadAd();
        await(() -> events.contains("ready"));
        awaitHits("fill", zone, 1);
        // No looper runs after this call, so the check below needs onAdClosed, recorded as
        // "shown", to arrive during attachView itself.
        handler.attachView(null);
        assertEquals(Arrays.asList("ready", "shown"), events);
    }
}
