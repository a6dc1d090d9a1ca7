/*
 * Robolectric tests of StickyReceiver. A battery-changed intent copies its extras into the
 * BatteryStatus singleton. A plug-in while the keyguard is locked, or a screen-off, starts
 * MainService with an action. getNextStartedService also removes the start it returns, so a null
 * afterwards means no new start happened.
 */
package com.velsatec.battery.receiver;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.velsatec.battery.model.BatteryStatus;
import com.velsatec.battery.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickyReceiverTest {

    /**
     * Scale is 100, so the level reads directly as a percentage. Temperature is in tenths of a
     * degree, and health, voltage and technology are fixed values the test checks below.
     */
    static Intent batteryChanged(int level, int status, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
    }

    @Test
    public void batteryChangedFillsStatusAndPlugInWhileLockedAsksForChargingLock() {
        Application app = RuntimeEnvironment.getApplication();
        // The keyguard must report locked for a plug-in to ask for the charging lock.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        StickyReceiver receiver = new StickyReceiver();

        // Discharging and unplugged, so no service is started even though the keyguard is locked.
        receiver.onReceive(app, batteryChanged(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        assertNull(shadowOf(app).getNextStartedService());

        receiver.onReceive(app, batteryChanged(42, BatteryManager.BATTERY_STATUS_CHARGING,
                BatteryManager.BATTERY_PLUGGED_USB));
        BatteryStatus status = BatteryStatus.getInstance();
        assertEquals(42, status.getPowerCount());
        // power holds the level as a string, alongside the int from getPowerCount().
        assertEquals("42", status.power);
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, status.status);
        assertEquals(4123, status.voltage);
        // 315 tenths of a degree are stored as 31.5.
        assertEquals(31.5, status.temperature, 0.001);
        assertEquals("Li-ion", status.technology);
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, status.plugged);
        // BATTERY_HEALTH_GOOD is stored as the text Good.
        assertEquals("Good", status.health);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        // Moving from discharging to charging on USB while locked asks MainService for the
        // charging lock.
        assertEquals("com.velsatec.charginglock.CHARGING", started.getAction());

        receiver.onReceive(app, batteryChanged(43, BatteryManager.BATTERY_STATUS_CHARGING,
                BatteryManager.BATTERY_PLUGGED_USB));
        // The device is still charging on USB, so only the change into charging starts the
        // service, not every update while charging.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void screenOffAsksMainServiceForTheLockScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The keyguard is not set here, and screen-off alone asks for the lock screen.
        new StickyReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.velsatec.charginglock.LOCKSCREEN", started.getAction());
    }
}
