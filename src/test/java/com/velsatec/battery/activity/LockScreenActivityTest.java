/*
 * Follows the lock screen from a charger event to leaving it. screenOffWhilePlugged starts
 * MainService and feeds it battery and screen-off broadcasts. It then takes the lock command the
 * service asks for, hands it back as a second start and builds LockScreenActivity from the
 * resulting activity intent. The tests check that the window shows over the keyguard and that the
 * level text follows later battery broadcasts. They also check that an ad title loads, how the
 * back dialog's two buttons behave, and that a swipe to the right finishes the screen.
 */
package com.velsatec.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velsatec.battery.MainThread;
import com.velsatec.battery.R;
import com.velsatec.battery.service.MainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    /**
     * Builds a battery-changed broadcast. Scale 100 makes level read directly as a percent, so
     * level 57 shows as "57%". Temperature 250 is in tenths of a degree Celsius, which is 25 °C.
     */
    private static Intent battery(int level, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 250);
    }

    /**
     * The phone is plugged in and its screen goes off: StickyReceiver asks MainService, which
     * starts the lock screen.
     */
    private LockScreenActivity screenOffWhilePlugged(int level) {
        Application app = RuntimeEnvironment.getApplication();
        MainService service = Robolectric.buildService(MainService.class).create().get();
        // The service is started by hand with startId 1 before the broadcasts, so it is running
        // when they arrive.
        service.onStartCommand(new Intent(app, MainService.class), 0, 1);
        // An unplugged reading comes first and an AC one second, so the charger state changes
        // before the screen turns off.
        app.sendBroadcast(battery(level, 0));
        app.sendBroadcast(battery(level, BatteryManager.BATTERY_PLUGGED_AC));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Delivers the queued broadcasts, after which the service is expected to have asked for
        // the lock command.
        shadowOf(Looper.getMainLooper()).idle();
        Intent lockCommand = shadowOf(app).getNextStartedService();
        assertEquals("com.velsatec.charginglock.LOCKSCREEN", lockCommand.getAction());
        // The command is handed back as a second start, with startId 2. That start is what leads
        // the service to start the activity.
        service.onStartCommand(lockCommand, 0, 2);
        Intent lockIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lockIntent.getComponent().getClassName());
        return Robolectric.buildActivity(LockScreenActivity.class, lockIntent).setup().get();
    }

    @Test
    public void showsLevelAndAdOverKeyguardAndExitDialogLeaves() throws Exception {
        LockScreenActivity activity = screenOffWhilePlugged(57);

        // FLAG_SHOW_WHEN_LOCKED lets the window appear over the keyguard.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertEquals("57%", ((TextView) activity.findViewById(R.id.tv_lock_level)).getText().toString());
        // The toast uses a custom view, so its text is read from tv_msg.
        TextView toastText = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg);
        assertEquals(activity.getString(R.string.speed_text), toastText.getText().toString());

        // The ad title view exists only once the ad has loaded, so its presence is the wait
        // condition, bounded by 20000.
        MainThread.runUntil(() -> activity.findViewById(R.id.lock_screen_ad_title) != null, 20000);
        assertEquals("Zone 49 app", ((TextView) activity.findViewById(R.id.lock_screen_ad_title)).getText().toString());

        // A later reading of 85% while still plugged updates the level and switches the status
        // text.
        activity.sendBroadcast(battery(85, BatteryManager.BATTERY_PLUGGED_AC));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("85%", ((TextView) activity.findViewById(R.id.tv_lock_level)).getText().toString());
        assertEquals(activity.getString(R.string.continuous_text), ((TextView) activity.findViewById(R.id.tv_lock_status)).getText().toString());

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // popup_ok closes the dialog and keeps the lock screen open, while popup_cancel below is
        // the button that leaves it.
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
        LockScreenActivity activity = screenOffWhilePlugged(40);
        View door = activity.findViewById(R.id.pull_door_view);
        // The drag below covers half the screen width to the right.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        long now = SystemClock.uptimeMillis();
        door.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        door.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10 + width / 2f, 300, 0));
        door.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10 + width / 2f, 300, 0));
        // A negative scroll means the door has moved right with the finger.
        assertTrue(door.getScrollX() < 0);
        // Each drawn frame lets the door follow its scroller.
        for (int frame = 0; frame < 70 && !activity.isFinishing(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            door.computeScroll();
        }
        assertTrue(activity.isFinishing());
    }
}
