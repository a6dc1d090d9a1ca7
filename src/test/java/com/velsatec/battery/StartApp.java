/*
 * Keeps shown as a back stack with resumed at its top. settle pops finished screens and resumes
 * the one below, startService keeps one controller per service class, and each saved image gets a
 * running number. Each quarter-second tick runs the looper, then starts queued services before
 * queued activities. It settles after each batch so a finished screen never stays in front.
 */
package com.velsatec.battery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServers;

/**
 * The start: plays the host's part only. It starts the stand-in servers, resolves the launcher
 * activity from the manifest, starts it as a user would (with the permissions a user grants), then
 * lets the app go on by itself for a while: it starts what the app asks for (activities, services),
 * runs the main looper as a device does (MainThread), and saves a PNG of each screen shown, and
 * the app's log, under target/start.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final File out = new File("target/start");
    /**
     * Live screens, oldest first; only the last one may be the resumed one.
     */
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
    /**
     * Keyed by class name, so a service started twice gets a second start command on the same
     * instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Null once the front screen has finished and no screen remains below it.
     */
    private ActivityController<? extends Activity> resumed;
    /**
     * Running shot number, so file names sort in capture order.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        out.mkdirs();
        // Autoflush keeps the log file current even if the run aborts midway.
        ShadowLog.stream = new PrintStream(new FileOutputStream(new File(out, "app.log")), true);
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The device's battery, as the system keeps it: 42 %, charging over USB.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));

        // Resolves this package's launcher entry from the manifest; if there is none, info is null
        // and the run stops with an exception.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        // The explicit class name is what show later loads by reflection.
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        show(launch);

        // Defaults to 20 seconds; at four 250 ms ticks per second that gives 80 ticks.
        long seconds = Long.getLong("start.seconds", 20);
        for (int tick = 0; tick < seconds * 4; tick++) {
            MainThread.run(250);
            Intent next;
            // Drains every queued service start before looking at activities; the loop ends when
            // the shadow's queue is empty.
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                startService(next);
            }
            // Settling between passes drops a screen that finished during the looper run before
            // new ones stack on top.
            settle();
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                show(next);
            }
            settle();
            if (resumed != null) {
                // Draws every tick as a display would; the bitmap is discarded.
                frame(resumed);
            }
            // Ticks 19, 39, 59 and 79 save a shot, one every five seconds of a 20-second run.
            if (tick % 20 == 19 && resumed != null) {
                save(resumed);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void show(Intent intent) throws Exception {
        // The old front screen is paused and stopped but stays in shown, so settle can bring it
        // back when the new one finishes.
        if (resumed != null) {
            resumed.pause().stop();
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        resumed = Robolectric.buildActivity(type, intent).setup();
        shown.add(resumed);
        // One second of looper time lets the new screen load before its first shot.
        MainThread.run(1000);
        save(resumed);
    }

    /** Ends the finished screens and brings back the one below, as the system would. */
    private void settle() {
        // Walks from the top down, so removing index i never shifts an entry not yet visited.
        for (int i = shown.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = shown.get(i);
            if (c.get().isFinishing()) {
                // Only the front screen is resumed, so only it needs pausing and stopping before
                // destroy.
                if (c == resumed) {
                    c.pause().stop();
                    resumed = null;
                }
                c.destroy();
                shown.remove(i);
            }
        }
        if (resumed == null && !shown.isEmpty()) {
            resumed = shown.get(shown.size() - 1);
            // The revived screen was stopped, so it goes through restart before start and resume.
            resumed.restart().start().resume().visible();
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            services.put(name, controller);
        }
        // The start id passed is the number of distinct services built so far.
        controller.withIntent(intent).startCommand(0, services.size());
    }

    /** Draws the screen, as the display does every frame. */
    private Bitmap frame(ActivityController<? extends Activity> controller) {
        View root = controller.get().getWindow().getDecorView();
        // Before the first layout the decor view has no size, and a zero-sized bitmap cannot be
        // created, so null is returned and callers skip the frame.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void save(ActivityController<? extends Activity> controller) {
        Bitmap bitmap = frame(controller);
        if (bitmap == null) {
            return;
        }
        // The number pads to two digits, so shot 5 gives a name starting "05-"; past 99 it grows
        // to three.
        String name = String.format("%02d-%s.png", ++shots, controller.get().getClass().getSimpleName());
        write(bitmap, name);
        ScrollView scroll = findScroll(controller.get().getWindow().getDecorView());
        // A second, full-height image is written only when the scroll view's first child is taller
        // than the view itself.
        if (scroll != null && scroll.getChildCount() > 0 && scroll.getChildAt(0).getHeight() > scroll.getHeight()) {
            View content = scroll.getChildAt(0);
            Bitmap whole = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
            content.draw(new Canvas(whole));
            write(whole, name.replace(".png", "-scrolled.png"));
        }
    }

    /** The screen's scrolling part, drawn whole, so what lies below the fold shows too. */
    private static ScrollView findScroll(View view) {
        // Depth-first in child order; the first ScrollView met is returned, so a later one is
        // never drawn whole.
        if (view instanceof ScrollView) {
            return (ScrollView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ScrollView found = findScroll(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void write(Bitmap bitmap, String name) {
        try (FileOutputStream png = new FileOutputStream(new File(out, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        } catch (Exception e) {
            // A failed write ends the run instead of leaving a shot silently missing.
            throw new RuntimeException(e);
        }
    }
}
