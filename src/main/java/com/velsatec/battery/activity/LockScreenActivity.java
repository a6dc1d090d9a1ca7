/*
 * Shows the battery level and a charging stage over the keyguard, and fills an ad card when
 * AdLoader reports one. Two receivers live from onCreate to onDestroy: one for AdLoader's lock
 * screen broadcast, and one for the system battery broadcast, which only triggers a redraw. The
 * stage (1 to 3) comes from powerCount alone and picks both the status text and the toast.
 * Pressing back opens LockDialogManager's exit dialog instead of closing the screen.
 */
package com.velsatec.battery.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velsatec.battery.R;
import com.velsatec.battery.home.LockScreenAdCard;
import com.velsatec.battery.model.BatteryStatus;
import com.velsatec.battery.view.LockDialogManager;
import com.velsatec.battery.view.ui.StatusToast;

/**
 * 充电锁屏界面：显示在锁屏之上，电量与充电阶段，锁屏广告，右滑关闭
 */
public class LockScreenActivity extends Activity {

    private TextView tvLevel;
    private TextView tvStatus;
    private LockScreenAdCard lockScreenAdCard;
    private LockScreenReceiver lockScreenReceiver;
    private BroadcastReceiver batteryReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before setContentView, because window features cannot be requested once
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock_screen);
        tvLevel = (TextView) findViewById(R.id.tv_lock_level);
        tvStatus = (TextView) findViewById(R.id.tv_lock_status);
        lockScreenAdCard = (LockScreenAdCard) findViewById(R.id.lock_screen_ad_card);

        lockScreenReceiver = new LockScreenReceiver();
        registerReceiver(lockScreenReceiver, new IntentFilter("com.intent.battery.LockScreenReceiver"));
        // StickyReceiver fills BatteryStatus from the same broadcast.
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent itself is not read. The values come from BatteryStatus, so a redraw
                // shows whatever that singleton holds at that moment.
                showBatteryStatus();
            }
        };
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Draws once right away, so the screen is filled before any broadcast arrives.
        showBatteryStatus();
        StatusToast.getInstance().showStatusToast(this, getChargingStage());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad view is registered on every resume, and again by the receiver when an ad arrives.
        lockScreenAdCard.registerAdNativeView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(lockScreenReceiver);
        unregisterReceiver(batteryReceiver);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so pressing back does not close the screen by
        // itself; the dialog takes over.
        LockDialogManager dialogManager = LockDialogManager.getInstance();
        dialogManager.show(this);
        dialogManager.showPopup(getString(R.string.lock_exit_content), getString(R.string.lock_exit_stay),
                getString(R.string.lock_exit_leave), null, null);
    }

    private void showBatteryStatus() {
        BatteryStatus batteryStatus = BatteryStatus.getInstance();
        tvLevel.setText(batteryStatus.powerCount + "%");
        int stage = getChargingStage();
        tvStatus.setText(stage == 1 ? R.string.speed_text : stage == 2 ? R.string.continuous_text : R.string.trickle_text);
    }

    /**
     * 1 speed charging below 80%, 2 continuous charging up to full, 3 trickle charging when full.
     */
    private int getChargingStage() {
        // Example: 79 gives 1, 80 and 99 give 2, and 100 or more gives 3.
        int powerCount = BatteryStatus.getInstance().powerCount;
        if (powerCount < 80)
            return 1;
        else if (powerCount < 100)
            return 2;
        return 3;
    }

    /**
     * Position 1: the lock screen ad is saved in AdMaps and can be shown.
     */
    public class LockScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0 and is ignored, as is position 2.
            if (intent.getIntExtra("position", 0) == 1) {
                lockScreenAdCard.showTAdNative();
                lockScreenAdCard.registerAdNativeView();
            }
        }
    }
}
