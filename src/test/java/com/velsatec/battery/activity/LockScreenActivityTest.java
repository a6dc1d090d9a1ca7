package com.velsatec.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velsatec.battery.R;
import com.velsatec.battery.model.BatteryStatus;
import com.velsatec.battery.util.AdLoader2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServers.start();
    }

    private LockScreenActivity startLockScreen() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LockScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
    }

    @Test
    public void showsLevelAndAdOverKeyguardAndExitDialogLeaves() throws Exception {
        BatteryStatus status = BatteryStatus.getInstance();
        status.plugged = 1;
        status.powerCount = 57;
        AdLoader2.showLockScreenAd();
        LockScreenActivity activity = startLockScreen();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertEquals("57%", ((TextView) activity.findViewById(R.id.tv_lock_level)).getText().toString());
        TextView toastText = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg);
        assertEquals(activity.getString(R.string.speed_text), toastText.getText().toString());

        long end = System.currentTimeMillis() + 20000;
        while (activity.findViewById(R.id.lock_screen_ad_title) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Zone 49 app", ((TextView) activity.findViewById(R.id.lock_screen_ad_title)).getText().toString());

        status.powerCount = 85;
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("85%", ((TextView) activity.findViewById(R.id.tv_lock_level)).getText().toString());
        assertEquals(activity.getString(R.string.continuous_text), ((TextView) activity.findViewById(R.id.tv_lock_status)).getText().toString());

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.popup_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.popup_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeToTheRightClosesTheLockScreen() {
        BatteryStatus.getInstance().plugged = 1;
        LockScreenActivity activity = startLockScreen();
        View door = activity.findViewById(R.id.pull_door_view);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        long now = SystemClock.uptimeMillis();
        door.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        door.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10 + width / 2f, 300, 0));
        door.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10 + width / 2f, 300, 0));
        assertTrue(door.getScrollX() < 0);
        // Each drawn frame lets the door follow its scroller.
        for (int frame = 0; frame < 70 && !activity.isFinishing(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            door.computeScroll();
        }
        assertTrue(activity.isFinishing());
    }
}
