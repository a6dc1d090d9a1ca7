/*
 * Robolectric test of MainService start-up. Starting the service twice must leave exactly one
 * StickyReceiver registered for battery-changed, screen-off and user-present broadcasts. It must
 * also post the first-run notification once and clear the isFirstRun flag. A real battery
 * broadcast then shows the receiver is live through its effect on BatteryStatus.
 */
package com.velsatec.battery.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.velsatec.battery.AppFlags;
import com.velsatec.battery.R;
import com.velsatec.battery.model.BatteryStatus;
import com.velsatec.battery.receiver.StickyReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    @Test
    public void startedServiceKeepsItsReceiverAndShowsTheFirstRunNotificationOnce() {
        AppFlags.enabled = false;
        Application app = RuntimeEnvironment.getApplication();
        // create() runs onCreate, then onStartCommand is called by hand with start ids 1 and 2 to
        // mimic a repeated start.
        MainService service = Robolectric.buildService(MainService.class).create().get();
        service.onStartCommand(new Intent(app, MainService.class), 0, 1);
        service.onStartCommand(new Intent(app, MainService.class), 0, 2);

        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED));
        // Exactly one battery receiver is registered, so the second start must not add another.
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof StickyReceiver);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_USER_PRESENT)));

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 77).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 250));
        // sendBroadcast is delivered on the main looper, so idle() runs the receiver before the
        // level is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(77, BatteryStatus.getInstance().getPowerCount());

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // One notification after two starts, carrying the app's title and text strings.
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.title_text), shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals(app.getString(R.string.notify_text), shadowOf(posted.get(0)).getContentText().toString());
        // The default here is true, so reading false proves the service wrote the flag to the
        // share preferences.
        assertFalse(app.getSharedPreferences("share", 0).getBoolean("isFirstRun", true));
    }
}
