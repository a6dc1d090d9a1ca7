/*
 * Keeps a `StickyReceiver` registered for battery-changed, screen-off, screen-on and user-present
 * broadcasts, and opens `LockScreenActivity` when a start command carries one of two lock actions
 * and `BatteryStatus` reports a nonzero plugged value. Every start command also calls
 * `showFirstRunNotification`, which posts a one-time notification leading to `HomeActivity`. That
 * call is gated by `AppFlags.enabled` and an `isFirstRun` preference. `onDestroy` unregisters the
 * receiver and clears the field so that the next `onStartCommand` registers a fresh one. It then
 * starts the service again.
 */
package com.velsatec.battery.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velsatec.battery.AppFlags;
import com.velsatec.battery.MainApplication;
import com.velsatec.battery.R;
import com.velsatec.battery.activity.HomeActivity;
import com.velsatec.battery.activity.LockScreenActivity;
import com.velsatec.battery.model.BatteryStatus;
import com.velsatec.battery.receiver.StickyReceiver;

/**
 * 应用的服务，其是整个程序的核心，负责检测手机状态决定是否启动锁屏程序
 *
 */
public class MainService extends Service {
    // 当前的广播接收器
    private StickyReceiver stickyReceiver = null;
    // 当前的通知ID
    int notificationId = 101;
    /**
     * Only assigned when the first-run notification is posted, just before the analytics event is
     * sent.
     */
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through
        // `startService` calls.
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("MainService", "onStartCommand");
        // `onStartCommand` runs on every `startService` call. Without this guard a new receiver
        // would be registered each time, and the field would keep only the last one, which is the
        // only one `onDestroy` unregisters.
        if (stickyReceiver == null) {
            // 只有广播接收器是空的时候才初始化
            stickyReceiver = new StickyReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // 关注电池状态改变，关屏，开屏，解锁的广播
            intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
            intentFilter.addAction("android.intent.action.SCREEN_OFF");
            intentFilter.addAction("android.intent.action.SCREEN_ON");
            intentFilter.addAction("android.intent.action.USER_PRESENT");
            // `BATTERY_CHANGED` is a sticky broadcast, so registering for it delivers the current
            // battery intent right away as well as later changes.
            registerReceiver(stickyReceiver, intentFilter);
        }
        // 判断当前是否为第一次运行，如果是则显示通知
        showFirstRunNotification(flags);
        // A `START_STICKY` service restarted by the system receives a null intent, so only the
        // receiver registration and the notification check run then.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // Both lock actions run the same task. Any other action, or a null action,
                // launches nothing.
                if (action.equals("com.velsatec.charginglock.LOCKSCREEN")) {
                    // 收到锁屏广播
                    launchLockRunnable.run();
                } else if (action.equals("com.velsatec.charginglock.CHARGING")) {
                    // 收到充电广播
                    launchLockRunnable.run();
                }

            }
        }
        return START_STICKY; //要求系统保持运行此服务，在内存不足时杀掉服务后，系统会根据资源情况重新创建服务
    }

    // 充电时显示锁屏界面的任务
    private final Runnable launchLockRunnable = new Runnable() {
        @Override
        @SuppressLint("InlinedApi")
        public void run() {
            // `run()` is called directly, not posted, so the 200 ms sleep happens on the thread
            // executing `onStartCommand` before the status is read.
            try {
                // 需要加一段时间，等广播接收器接收到广播
                Thread.sleep(200);
                // Any nonzero plugged value launches the lock screen. Zero returns without doing
                // anything.
                if (BatteryStatus.getInstance().plugged != 0) {    // 如果已经充电，则显示充电界面
                    Intent lockIntent = new Intent(MainService.this, LockScreenActivity.class);
                    // `NEW_TASK` is required to start an activity from a service context.
                    // `SINGLE_TOP` reuses an instance already at the top instead of stacking a
                    // second one.
                    lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(lockIntent);
                }
            } catch (InterruptedException e) {
                // An interrupted sleep skips the plugged check, so no lock screen is shown for
                // that command.
                e.printStackTrace();
            }

        }
    };

    // 判断当前是否为第一次运行，如果是则显示通知
    private void showFirstRunNotification(int flags) {
        // Nothing happens while `AppFlags.enabled` is true.
        if (!AppFlags.enabled) {
            //如果当前锁屏是禁止状态，则表明是从未显示过通知，则此次运行即为第一次运行，需要显示通知
            SharedPreferences setting = getSharedPreferences("share", 0);
            // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
            boolean isFirstRun = setting.getBoolean("isFirstRun", true);
            //判断是否初次运行并创建相应的SharedPreferences.Editor
            SharedPreferences.Editor editor = setting.edit();
            // The default of true makes the first call, with no stored value, post the
            // notification. The stored false then blocks every later call until the preferences
            // are cleared.
            if (isFirstRun) {
                // 进入Home 页面
                Intent notificationIntent = new Intent(MainService.this, HomeActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                notificationIntent.putExtra("notificationEnter", "ture");//若想应用不被多个Activity开启多个实例，可在其后面传一个标识作为标记
                PendingIntent pendingIntent = PendingIntent.getActivity(MainService.this, 1, notificationIntent, flags);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.rlkcharging_logo);
                Notification notification = new Notification.Builder(MainService.this)
                        .setSmallIcon(R.drawable.rlkcharging_logo) // 设置状态栏中的小图片，尺寸一般建议在24×24， 这个图片同样也是在下拉状态栏中所显示
                        .setContentTitle(getString(R.string.title_text))
                                // 设置标题
                        .setContentText(getString(R.string.notify_text))
                                // 设置内容
                        .setContentIntent(pendingIntent)
                                // 点击后执行该Intent
                        .setLargeIcon(picture)
                                // 设置大屏上显示的图片
                        .getNotification();

                // Tapping the notification removes it from the status bar as well as opening
                // `HomeActivity`.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // 显示notification
                notificationManager.notify(notificationId, notification);
                tracker = ((MainApplication) getApplication()).getTracker();
                tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("SendNotification").build());

                // 不是首次运行
                //更改了值后还有通过editor提交
                editor.putBoolean("isFirstRun", false);
                // `commit()` writes synchronously, so the false value is on disk before the next
                // start command can read it.
                editor.commit();

            }
        }
    }

    @Override
    public void onDestroy() {
        Log.d("MainService", "onDestroy");
        super.onDestroy();
        // Assumes the receiver was registered. `onStartCommand` always does this before
        // `onDestroy` can run.
        unregisterReceiver(stickyReceiver);
        stickyReceiver = null; // 以便重新启动服务时重新注册广播接收器
        // The restart reaches `onStartCommand` with the field null, so the receiver is registered
        // again there.
        startService(new Intent(this, MainService.class));   // 服务被销毁后重新启动自身
    }
}
