/*
 * Checks that ads loaded at launch reach the home screen's banner and grid cards. After the ad
 * maps fill, the test checks the page dots and the grid items. It then calls the header's
 * AdReceiver directly with two slot positions and checks that only those slots' ready flags in
 * AdLoader are cleared.
 */
package com.velsatec.battery.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import com.velsatec.battery.R;
import com.velsatec.battery.activity.HomeActivity;
import com.velsatec.battery.util.AdLoader;
import com.velsatec.battery.util.AdMaps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ShrinkHeaderLayoutTest {

    /** The launch's ad loads reach the home screen's cards through the AdReceiver broadcasts. */
    @Test
    public void adLoadsFillTheHomeScreensBannerAndGrid() throws Exception {
        // Starts the stub servers and clears ads left by earlier tests before launching.
        StubServers.start();
        AdMaps.clearAll();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Ads are loaded after the activity exists, so its receiver is in place for the
        // broadcasts.
        AdLoader.initAds();
        // Waits until each map holds three controllers before the cards are checked.
        AutoSwitchAdCardTest.waitFor(AdMaps.switchControllers, 3);
        AutoSwitchAdCardTest.waitFor(AdMaps.appWallControllers, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        ViewGroup dots = activity.findViewById(R.id.ad_card).findViewById(R.id.cb_page_turning_point);
        // The banner shows one page dot per switch controller.
        assertEquals(AdMaps.switchControllers.size(), dots.getChildCount());
        GridView grid = activity.findViewById(R.id.app_wall_ad_card).findViewById(R.id.gv_ad_view);
        assertEquals(3, grid.getAdapter().getCount());

        // Each ready broadcast restarts its own slot's ad and clears only that slot's flag.
        AdLoader.appWallOneReady = true;
        AdLoader.appWallTwoReady = true;
        AdLoader.appWallThreeReady = true;
        // Straight to the receiver: any layout of the grid binds its items and sets the flags again.
        ShrinkHeaderLayout header = activity.findViewById(R.id.shrinkheader_layout);
        // Read from the header's private field, so the test drives the same receiver the header
        // registered.
        ShrinkHeaderLayout.AdReceiver receiver = ReflectionHelpers.getField(header, "adReceiver");
        // Positions 32 and 33 clear the second and third slot flags, as the assertions below show,
        // and leave slot one set.
        receiver.onReceive(activity, new Intent("com.intent.battery.AdReceiver").putExtra("position", 32));
        receiver.onReceive(activity, new Intent("com.intent.battery.AdReceiver").putExtra("position", 33));
        assertFalse(AdLoader.appWallTwoReady);
        assertFalse(AdLoader.appWallThreeReady);
        assertTrue(AdLoader.appWallOneReady);
        // The flag is static, so it is reset to keep it from reaching later tests.
        AdLoader.appWallOneReady = false;
    }
}
