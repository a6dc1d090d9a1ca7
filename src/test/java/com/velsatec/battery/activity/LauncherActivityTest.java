/*
 * Tests the launch screen's permission flow. Every start asks for READ_PHONE_STATE with request
 * code 1, and the tests then call onRequestPermissionsResult directly to play granting, refusing
 * or an empty answer. Granting sets AppFlags.enabled, starts MainService, schedules a repeating
 * alarm for AlarmReceiver and opens HomeActivity after the splash. Refusing shows a dialog that
 * cannot be cancelled, whose buttons either lead to the app's settings page or just close. A start
 * that is not the task root finishes at once.
 */
package com.velsatec.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.velsatec.battery.AppFlags;
import com.velsatec.battery.R;
import com.velsatec.battery.receiver.AlarmReceiver;
import com.velsatec.battery.service.MainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * This is only the permission list passed back to onRequestPermissionsResult. The grant arrays
     * decide the outcome.
     */
    private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE};
    private LauncherActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Pins the request code that the tests pass back as 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drops any activity started during setup, so later getNextStartedActivity calls see only
        // what the result handling starts.
        shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void grantedStartsServiceAndHomeAfterSplash() {
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.tv_version_name)).getText().toString());
        activity.onRequestPermissionsResult(1, PERMS, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(AppFlags.enabled);
        assertEquals(MainService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 5400000 ms is a 90-minute repeat interval.
        assertEquals(5400000L, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The home screen starts only once the 1500 ms splash delay has passed on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchIntoOpenTaskFinishesWithoutStartingAgain() {
        ActivityController<LauncherActivity> second = Robolectric.buildActivity(LauncherActivity.class);
        // This is set before setup because the activity's first lifecycle calls run inside setup.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup();
        assertTrue(second.get().isFinishing());
        // Finishing early also skips the permission request.
        assertEquals(null, shadowOf(second.get()).getLastRequestedPermission());
    }

    @Test
    public void refusedShowsDialogThatCannotBeCancelled() {
        activity.onRequestPermissionsResult(1, PERMS, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back and outside touches cannot dismiss the dialog, so only its buttons decide.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this package's details page.
        assertEquals("package:com.velsatec.battery", settings.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedThenCancelFinishesWithoutSettings() {
        // Empty permission and result arrays are treated like a refusal and show the same dialog.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button starts nothing, but the screen still finishes.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
