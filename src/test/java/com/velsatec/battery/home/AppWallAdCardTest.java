/*
 * Checks the app-wall ad card end to end against the local ad server. Ads are loaded first, and
 * the test waits for three app-wall controllers before placing the card in a bare Activity, where
 * they appear in a three-cell grid. Picking a cell opens a detail dialog with that ad's title. A
 * touch on its download button must be recorded by AdServer as a click whose zone matches the
 * title, and the close icon dismisses the dialog.
 */
package com.velsatec.battery.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.transsion.iad.core.TNativeAdView;
import com.velsatec.battery.MainThread;
import com.velsatec.battery.R;
import com.velsatec.battery.util.AdLoader;
import com.velsatec.battery.util.AdMaps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.AdServer;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class AppWallAdCardTest {

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        AdMaps.clearAll();
    }

    @Test
    public void gridOfThreeOpensDetailDialogWhoseCallToActionIsAClick() throws Exception {
        AdLoader.initAds();
        // Reuses the waiting helper from AutoSwitchAdCardTest. That helper asserts nothing, so the
        // size is checked here.
        AutoSwitchAdCardTest.waitFor(AdMaps.appWallControllers, 3);
        assertEquals(3, AdMaps.appWallControllers.size());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppWallAdCard card = new AppWallAdCard(activity);
        activity.setContentView(card);
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = (GridView) card.findViewById(R.id.gv_ad_view);
        assertEquals(View.VISIBLE, card.findViewById(R.id.shadow_layout).getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        // The adapter and the laid-out grid both hold three cells, so getChildAt(1) below is the
        // second ad.
        assertEquals(3, grid.getChildCount());

        // These are the click hits already recorded, so the new one is expected at this index.
        int clicks = AdServer.hits("click").size();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = (TextView) dialog.findViewById(R.id.tv_ad_title);
        assertEquals(((TextView) grid.getChildAt(1).findViewById(R.id.tv_ad)).getText(), title.getText());

        Button action = (Button) dialog.findViewById(R.id.btn_download);
        // The ad view is found as the parent of the download button inside the dialog's container.
        TNativeAdView adView = (TNativeAdView) dialog.findViewById(R.id.ll_ad_view_container).findViewById(R.id.btn_download).getParent();
        float x = action.getLeft() + action.getWidth() / 2f;
        float y = action.getTop() + action.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A real down and up pair, aimed at the centre of the button, is sent to the ad view so
        // the click passes through its touch handling.
        adView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        adView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        MainThread.runUntil(() -> AdServer.hits("click").size() > clicks, 10000);
        assertEquals(clicks + 1, AdServer.hits("click").size());
        Map<String, String> click = AdServer.hits("click").get(clicks);
        // The click must belong to the ad on screen, so its recorded zone has to match the dialog
        // title.
        assertEquals("Zone " + click.get("zone") + " app", title.getText().toString());

        dialog.findViewById(R.id.iv_close_ad_dialog).performClick();
        assertFalse(dialog.isShowing());
    }
}
