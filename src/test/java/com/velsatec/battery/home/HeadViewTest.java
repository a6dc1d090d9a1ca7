/*
 * Checks the home screen header as a launched HomeActivity receives battery broadcasts. The header
 * shows level, charge state, voltage, temperature and the remaining or charging time. The tests
 * also check where the ring, level and optimize button sit when the header is collapsed, and what
 * text the ring draws. Each broadcast is sent sticky and the main looper is idled, so the header
 * has updated before any text is read.
 */
package com.velsatec.battery.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velsatec.battery.R;
import com.velsatec.battery.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeadViewTest {
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        // The stub servers start before the activity launches.
        stubserver.StubServers.start();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private void battery(int level, int status, int plugged) {
        // Scale is 100, so the level equals the percentage. A voltage of 4123 mV shows as "4.12V"
        // and a temperature of 315 tenths shows as "31.5°C".
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        // Idling delivers the sticky broadcast to the activity's receivers before the assertions
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Where the view is drawn on screen, its scale and translation included. */
    private Rect drawn(int id) {
        // Used for layout checks where scaled views would give wrong bounds from their unscaled
        // size.
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The width and height are multiplied by the scale. The scaled size is measured from the
        // on-screen origin, which already includes translation.
        return new Rect(at[0], at[1], at[0] + (int) (view.getWidth() * view.getScaleX()),
                at[1] + (int) (view.getHeight() * view.getScaleY()));
    }

    @Test
    public void headerShowsChargingOverUsbThenRemainingTimeUnplugged() {
        battery(42, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals("42", text(R.id.tv_batter_value));
        assertEquals("Charging (USB)", text(R.id.tv_charging));
        assertEquals("4.12V", text(R.id.tv_voltage));
        assertEquals("31.5°C", text(R.id.tv_temperature));
        assertEquals(activity.getString(R.string.tv_charging_time), text(R.id.tv_charging_time));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_charging_time).getVisibility());
        // 58% to go at the USB default of 4 minutes a percent.
        assertEquals("3h 52m", text(R.id.time_remaining));

        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals("80", text(R.id.tv_batter_value));
        assertEquals("Discharging", text(R.id.tv_charging));
        assertEquals(activity.getString(R.string.tv_remaining_time), text(R.id.tv_charging_time));
        // With no rate seen yet, 80% shows 1200 minutes, which is 15 minutes per percent.
        assertEquals("20h 00m", text(R.id.time_remaining));
    }

    @Test
    public void remainingTimeFollowsTheRateSeenBetweenLevelChanges() {
        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        // The 10 minutes from 80 to 79 are not used in the expected value below; only the later
        // interval sets the rate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        battery(79, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(12));
        battery(77, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        // 12 minutes for 2% is 6 minutes a percent: 77 * 6 = 462 minutes.
        assertEquals("7h 42m", text(R.id.time_remaining));

        // A full status while plugged in shows the fully-charged string even though the level is
        // only 77.
        battery(77, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(activity.getString(R.string.status_fully), text(R.id.tv_charging));
    }

    @Test
    public void collapsedHeaderKeepsRingLevelAndOptimizeInTheBarBelowTheTitleBar() {
        battery(42, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        ScrollView scroll = activity.findViewById(R.id.scrollView);
        // Scrolling by the difference between the header heights collapses the header completely.
        int collapse = activity.getResources().getDimensionPixelOffset(R.dimen.max_header_height)
                - activity.getResources().getDimensionPixelOffset(R.dimen.min_header_height);
        scroll.scrollTo(0, collapse);
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the scroll view can scroll that far, so the positions below are for the fully
        // collapsed header.
        assertEquals(collapse, scroll.getScrollY());

        int width = activity.getWindow().getDecorView().getWidth();
        // The bottom of the menu icon marks the bottom of the title bar.
        int titleBar = drawn(R.id.iv_menu).bottom;
        assertTrue(drawn(R.id.progressview).top >= titleBar);
        Rect level = drawn(R.id.layout_batter_value);
        // The level block has to stay inside the screen width, with its centre below the title
        // bar.
        assertTrue(level.left >= 0 && level.right <= width && level.centerY() > titleBar);
        Rect optimize = drawn(R.id.flayout_optimeze);
        assertTrue(optimize.top >= titleBar && optimize.right <= width);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void ringDrawsItsScoreOnA1080PixelWideScreen() {
        battery(42, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals(1080, activity.getResources().getDisplayMetrics().widthPixels);
        View ring = activity.findViewById(R.id.progressview);
        final List<String> texts = new ArrayList<>();
        // A Canvas subclass that records every string passed to drawText and still draws it.
        ring.draw(new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        // The ring draws exactly two strings, "0" and then "%".
        assertEquals("[0, %]", texts.toString());
    }
}
