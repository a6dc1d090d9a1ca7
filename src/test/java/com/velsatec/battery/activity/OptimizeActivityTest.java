/*
 * Checks the optimize screen, with RunningApps shadowing the running-app lookup. Ads for the
 * optimize wall are requested before the screen opens. The test then checks the grid of running
 * apps and that the cleaning ring counts to 100 within one second. It also checks that the ad card
 * shows three ads once three controllers have loaded, and that back returns RESULT_OK.
 */
package com.velsatec.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.velsatec.battery.MainThread;
import com.velsatec.battery.R;
import com.velsatec.battery.home.RunningApps;
import com.velsatec.battery.util.AdLoader;
import com.velsatec.battery.util.AdMaps;
import com.velsatec.battery.view.ui.ProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningApps.class)
public class OptimizeActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        // Cleared so that controllers from earlier tests cannot satisfy the size wait below.
        AdMaps.clearAll();
    }

    @Test
    public void showsRunningAppsCleaningRingAndOptimizeAdsThenReturnsResult() throws Exception {
        // SEVERAL gives four running apps, which matches the grid count below.
        RunningApps.give(RuntimeEnvironment.getApplication(), RunningApps.SEVERAL);

        AdLoader.loadAppWallOptAds();
        Activity activity = Robolectric.buildActivity(OptimizeActivity.class).setup().get();

        GridView apps = (GridView) activity.findViewById(R.id.gv_running_apps);
        assertEquals(4, apps.getAdapter().getCount());
        ProgressView ring = (ProgressView) activity.findViewById(R.id.optimize_progress_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(100f, ring.getCurrentCount(), 0f);

        MainThread.runUntil(() -> AdMaps.optimizeControllers.size() >= 3, 20000);
        // Lets the card pick up the loaded ads posted to the main looper before its grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        View card = activity.findViewById(R.id.app_wall_ad_card_opt);
        GridView ads = (GridView) card.findViewById(R.id.gv_ad_view);
        assertEquals(3, ads.getAdapter().getCount());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
