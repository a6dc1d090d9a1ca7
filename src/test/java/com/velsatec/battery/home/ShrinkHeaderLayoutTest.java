package com.velsatec.battery.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import com.velsatec.battery.R;
import com.velsatec.battery.activity.HomeActivity;
import com.velsatec.battery.util.AdLoader2;
import com.velsatec.battery.util.AdMaps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ShrinkHeaderLayoutTest {

    /** The launch's ad loads reach the home screen's cards through the AdReceiver broadcasts. */
    @Test
    public void adLoadsFillTheHomeScreensBannerAndGrid() throws Exception {
        StubServers.start();
        AdMaps.clearAll();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AdLoader2.initAds();
        AutoSwitchAdCardTest.waitFor(AdMaps.adByIdSecondary, 3);
        AutoSwitchAdCardTest.waitFor(AdMaps.adByIdTertiary, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        ViewGroup dots = activity.findViewById(R.id.ad_card).findViewById(R.id.cb_page_turning_point);
        assertEquals(AdMaps.adByIdSecondary.size(), dots.getChildCount());
        GridView grid = activity.findViewById(R.id.app_wall_ad_card).findViewById(R.id.gv_ad_view);
        assertEquals(3, grid.getAdapter().getCount());
    }
}
