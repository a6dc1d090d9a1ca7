/*
 * Fills a grid with the icons of the running apps, runs the progress ring once up to its maximum,
 * and inflates the optimize ad cards as AdLoader's optimize broadcasts arrive. The receiver lives
 * from onCreate to onDestroy, so an ad whose broadcast went out before the screen opened is not
 * inflated by that broadcast. The result is set once, at creation.
 */
package com.velsatec.battery.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.GridView;

import com.velsatec.battery.R;
import com.velsatec.battery.adapter.IconGridAdapter;
import com.velsatec.battery.home.AppWallAdCardOpt;
import com.velsatec.battery.model.AppInfo;
import com.velsatec.battery.util.AppHelper;
import com.velsatec.battery.view.ui.ProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键优化界面：运行中应用的图标，清理中的圆环，优化广告墙
 */
public class OptimizeActivity extends Activity {

    private ProgressView progressView;
    private GridView gvRunningApps;
    private AppWallAdCardOpt appWallAdCardOpt;
    private OptimizeReceiver optimizeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize);
        progressView = (ProgressView) findViewById(R.id.optimize_progress_view);
        gvRunningApps = (GridView) findViewById(R.id.gv_running_apps);
        appWallAdCardOpt = (AppWallAdCardOpt) findViewById(R.id.app_wall_ad_card_opt);

        List<Drawable> icons = new ArrayList<>();
        List<AppInfo> apps = AppHelper.getRunningApps(this);
        // A null list gives an empty grid. Apps without an icon are skipped, so grid positions
        // need not match list positions.
        if (apps != null) {
            for (AppInfo info : apps) {
                if (info.appIcon != null)
                    icons.add(info.appIcon);
            }
        }
        gvRunningApps.setAdapter(new IconGridAdapter(this, icons));

        // The maximum and the target are both 100, so the ring animates all the way to full.
        progressView.setMaxCount(100);
        progressView.setCleaningShow(true);
        progressView.setProgressAnimated(100);

        optimizeReceiver = new OptimizeReceiver();
        registerReceiver(optimizeReceiver, new IntentFilter("com.intent.battery.OptimizeReceiver"));
        // HeadView marks the app optimized on any result of this screen.
        setResult(RESULT_OK);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate. Unregistering a receiver that was never
        // registered throws, so the two calls must stay together.
        unregisterReceiver(optimizeReceiver);
    }

    /**
     * 41-43: the optimize ad of that slot arrived.
     */
    public class OptimizeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Codes 4 to 6 from AdLoader's onAdReady reach the default branch and do nothing. A
            // missing extra reads as 0 and does the same.
            switch (intent.getIntExtra("position", 0)) {
                case 41:
                    appWallAdCardOpt.inflateViewOneOpt();
                    break;
                case 42:
                    appWallAdCardOpt.inflateViewTwoOpt();
                    break;
                case 43:
                    appWallAdCardOpt.inflateViewThreeOpt();
                    break;
                default:
                    break;
            }
        }
    }
}
