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
import android.os.Looper;
import android.view.View;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServers;

/**
 * The start: plays the host's part only. It starts the stand-in servers, resolves the launcher
 * activity from the manifest, starts it as a user would (with the permissions a user grants), then
 * lets the app go on by itself for a while: it starts what the app asks for (activities, services),
 * runs the main looper, and saves a PNG of each screen shown, and the app's log, under target/start.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final File out = new File("target/start");
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private ActivityController<? extends Activity> resumed;
    private int shots;

    @Test
    public void start() throws Exception {
        out.mkdirs();
        ShadowLog.stream = new PrintStream(new FileOutputStream(new File(out, "app.log")), true);
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        show(launch);

        long seconds = Long.getLong("start.seconds", 20);
        for (int tick = 0; tick < seconds * 4; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(100);
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                startService(next);
            }
            settle();
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                show(next);
            }
            settle();
            if (tick % 20 == 19 && resumed != null) {
                save(resumed);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void show(Intent intent) throws Exception {
        if (resumed != null) {
            resumed.pause().stop();
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        resumed = Robolectric.buildActivity(type, intent).setup();
        shown.add(resumed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(resumed);
    }

    /** Ends the finished screens and brings back the one below, as the system would. */
    private void settle() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = shown.get(i);
            if (c.get().isFinishing()) {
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
        controller.withIntent(intent).startCommand(0, services.size());
    }

    private void save(ActivityController<? extends Activity> controller) {
        View root = controller.get().getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String name = String.format("%02d-%s.png", ++shots, controller.get().getClass().getSimpleName());
        try (FileOutputStream png = new FileOutputStream(new File(out, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
