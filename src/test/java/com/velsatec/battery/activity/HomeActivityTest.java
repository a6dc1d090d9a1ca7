/*
 * Drives the home screen against the local update server, whose newest version for the package is
 * set before each start. startWithBadgeAwaiting builds a fresh activity, waits for the update
 * check reply and asserts the red version badge. The other tests reuse it so the check has settled
 * before menus, touches or keys are tried. The tests cover the badge, each popup menu row, the
 * first-touch guide with the double-back exit, and the like-us prompt that follows an optimize
 * run, reading stored flags back through PrefUtils.
 */
package com.velsatec.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velsatec.battery.MainThread;
import com.velsatec.battery.R;
import com.velsatec.battery.util.PrefUtils;
import com.velsatec.battery.view.ui.LikeUsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServers;
import stubserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServers.start();
    }

    /**
     * Sets the server's newest version, then counts the checks already recorded so the wait below
     * needs a check made by this new activity. expected is a View visibility constant.
     */
    private HomeActivity startWithBadgeAwaiting(int newest, int expected) throws Exception {
        UpdateServer.newest.put("com.velsatec.battery", newest);
        int checks = UpdateServer.checks.size();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View badge = activity.findViewById(R.id.red_ridiclus_version);
        // The wait ends when the badge shows expected and a fresh check has arrived, or at the
        // 10000 limit. Its result is ignored because the assert below decides.
        MainThread.runUntil(() -> badge.getVisibility() == expected && UpdateServer.checks.size() > checks, 10000);
        // The badge starts hidden, so the reply is given time to arrive before a hidden one counts.
        MainThread.run(500);
        assertEquals(expected, badge.getVisibility());
        return activity;
    }

    /** Installed version 1: newest 2 on the server shows the badge, newest 1 hides it. */
    @Test
    public void updateBadgeFollowsServer() throws Exception {
        startWithBadgeAwaiting(2, View.VISIBLE);
        // The latest check must report the installed version "1". That is why newest 2 shows the
        // badge and newest 1 hides it.
        assertEquals("1", UpdateServer.checks.get(UpdateServer.checks.size() - 1).get("version"));
        startWithBadgeAwaiting(1, View.GONE);
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        HomeActivity activity = startWithBadgeAwaiting(1, View.GONE);
        // These are the screens expected for menu rows 1 and 3. Rows 0 and 2 are checked by their
        // own branches below.
        String[] expected = {null, AboutActivity.class.getName(), null, FeedbackActivity.class.getName()};
        for (int position = 0; position < 4; position++) {
            // The popup is reopened for every row because choosing a row dismisses it.
            activity.findViewById(R.id.iv_menu).performClick();
            PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            ((ListView) popup.getContentView().findViewById(R.id.lv_menu_popup)).performItemClick(null, position, position);
            assertFalse(popup.isShowing());
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Row 0 is the update check. Since newest equals installed here, nothing starts and
            // the no-update toast shows.
            if (position == 0) {
                assertEquals(null, started);
                assertEquals(activity.getString(R.string.noupdate), ShadowToast.getTextOfLatestToast());
            } else if (position == 2) {
                // Row 2 opens this package's store page by URL rather than by an activity
                // component.
                assertTrue(started.getDataString().startsWith("https://play.google.com/store/apps/details?id=com.velsatec.battery"));
            } else {
                assertEquals(expected[position], started.getComponent().getClassName());
            }
        }
    }

    @Test
    public void firstTouchEndsGuideAndBackTwiceExits() throws Exception {
        HomeActivity activity = startWithBadgeAwaiting(1, View.GONE);
        View hand = activity.findViewById(R.id.iv_hand_scrollup);
        assertEquals(View.VISIBLE, hand.getVisibility());
        long now = SystemClock.uptimeMillis();
        // Any first touch ends the guide: the hand hint hides and first_start_guide is stored as
        // false. Without that stored value the default true would be read.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, hand.getVisibility());
        assertFalse(PrefUtils.getBoolean(activity, "first_start_guide", true));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows the exit hint. A second press finishes
        // the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    /** Due since an earlier day, the like-us prompt follows an optimize, and "like" opens the store. */
    @Test
    public void likeUsIsOfferedAfterAnOptimize() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        // A start date on an earlier day makes the prompt due.
        PrefUtils.putString(activity, "show_like_us_start_time", "2000-01-01");
        activity.findViewById(R.id.flayout_optimeze).performClick();
        Intent optimize = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OptimizeActivity.class.getName(), optimize.getComponent().getClassName());
        // Pausing before the result and resuming after it mirrors a real return from
        // OptimizeActivity. The result is cancelled, yet the prompt must still follow.
        controller.pause();
        shadowOf(activity).receiveResult(optimize, Activity.RESULT_CANCELED, null);
        controller.resume();
        // Three seconds of looper time let any delayed showing of the prompt run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LikeUsDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_like).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/details?id=com.velsatec.battery"));
        // Choosing like also stores show_like_us_dialog as false.
        assertFalse(PrefUtils.getBoolean(activity, "show_like_us_dialog", true));
    }
}
