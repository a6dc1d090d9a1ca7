/*
 * Checks the auto-switching ad banner. Ads are loaded first, and once three switch controllers are
 * ready the card is placed in a bare Activity. The test checks one dot per ad, an image on the
 * first page, and that the banner turns every four seconds and returns to its first ad after a
 * full round.
 */
package com.velsatec.battery.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velsatec.battery.MainThread;
import com.velsatec.battery.R;
import com.velsatec.battery.util.AdLoader;
import com.velsatec.battery.util.AdMaps;
import com.velsatec.battery.view.convenientbanner.view.CBLoopViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class AutoSwitchAdCardTest {

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        AdMaps.clearAll();
    }

    /**
     * Shared with AppWallAdCardTest. It waits, bounded by 20000, until map holds at least size
     * entries, then drains the main looper so work posted by the loads runs. It asserts nothing
     * itself.
     */
    static void waitFor(java.util.Map<?, ?> map, int size) {
        MainThread.runUntil(() -> map.size() >= size, 20000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerOfLoadedAdsTurnsEveryFourSeconds() throws Exception {
        AdLoader.initAds();
        waitFor(AdMaps.switchControllers, 3);
        // Keys 11 to 13 are the keys used in switchControllers, and each controller maps to its
        // loaded ad item.
        assertEquals("Zone 50 app", AdMaps.switchAdItems.get(AdMaps.switchControllers.get(11)).getTitle());
        assertEquals("App 2247696110", AdMaps.switchAdItems.get(AdMaps.switchControllers.get(12)).getTitle());
        assertEquals("Zone 58 app", AdMaps.switchAdItems.get(AdMaps.switchControllers.get(13)).getTitle());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoSwitchAdCard card = new AutoSwitchAdCard(activity);
        activity.setContentView(card);
        shadowOf(Looper.getMainLooper()).idle();

        CBLoopViewPager pager = (CBLoopViewPager) card.findViewById(R.id.cb_loop_view_pager);
        ViewGroup dots = (ViewGroup) card.findViewById(R.id.cb_page_turning_point);
        int ads = AdMaps.switchControllers.size();
        assertEquals(ads, dots.getChildCount());
        ImageView image = (ImageView) pager.getChildAt(0).findViewById(R.id.iv_content_image);
        assertNotNull("page shows the saved ad image", image.getDrawable());
        int first = pager.getRealItem();
        // 4100 ms covers one four-second turn with a small margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertNotEquals(first, pager.getRealItem());
        // With three ads, 8000 ms more gives two further turns, three in all, which brings the
        // banner back to its first ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000L * (ads - 1)));
        assertEquals(first, pager.getRealItem());
    }
}
