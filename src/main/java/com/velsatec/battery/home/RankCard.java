/*
 * Home-screen card listing the top three apps from MainApplication.getAppInfoList. A single
 * self-reposting runnable, started by onResume or showRankCard and stopped when the card is
 * detached, refreshes the rows. It runs every five minutes once the list has at least three
 * entries and every five seconds otherwise. Each row's close icon carries the AppInfo it shows as
 * its tag and, 300 ms after a tap, opens that app's details; tapping the back layout opens
 * PowerCostdetailActivity, and both taps send analytics events. On Android 7.0 and later the card
 * is set GONE, though polling still runs if started.
 */
package com.velsatec.battery.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.velsatec.battery.MainApplication;
import com.velsatec.battery.R;
import com.velsatec.battery.activity.PowerCostdetailActivity;
import com.velsatec.battery.analytics.AnalyticsHelper;
import com.velsatec.battery.model.AppInfo;
import com.velsatec.battery.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs an Activity context whose application is a MainApplication, because the two-argument
 * constructor casts both.
 */
public class RankCard extends LinearLayout {

    private LinearLayout layoutRank;
    private RelativeLayout Rlback;
    private TextView textEmpty;

    private ImageView ivRank1;
    private ImageView ivRank2;
    private ImageView ivRank3;


    private ImageView ivClose1;
    private ImageView ivClose2;
    private ImageView ivClose3;

    private TextView tvRank1;
    private TextView tvRank2;
    private TextView tvRank3;
    private Tracker mTracker;
    /**
     * Index i of these four lists belongs to the same rank row, and showBackgroundApp relies on
     * that order.
     */
    private List<TextView> textViews = new ArrayList<>();
    private List<ImageView> imageViews = new ArrayList<>();
    private List<ImageView> imageCloses = new ArrayList<>();
    private List<View> layoutRankViews = new ArrayList<>();
    private MainApplication application;
    private Context context;


    public RankCard(Context context) {
        this(context, null);
    }

    public RankCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.application = (MainApplication) ((Activity) context).getApplication();
        mTracker = application.getTracker();
        LayoutInflater.from(context).inflate(R.layout.layout_rank_card, this, true);
        initview(context);
        // From API 24 on, the card is hidden right after inflation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setVisibility(GONE);
        }
    }

    public RankCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onResume() {
        // The runnable reposts itself, but each run first drops any run still pending, so calls
        // here or in showRankCard() keep a single polling chain. Detaching the card stops it.
        post(getRunningApps);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(getRunningApps);
    }

    private void initview(Context context) {
        layoutRank = (LinearLayout) this.findViewById(R.id.layout_rank);
        textEmpty = (TextView) this.findViewById(R.id.tv_rank_empty);

        ivRank1 = (ImageView) this.findViewById(R.id.iv_rank_1);
        ivRank2 = (ImageView) this.findViewById(R.id.iv_rank_2);
        ivRank3 = (ImageView) this.findViewById(R.id.iv_rank_3);

        ivClose1 = (ImageView) this.findViewById(R.id.iv_rank_close_1);
        ivClose2 = (ImageView) this.findViewById(R.id.iv_rank_close_2);
        ivClose3 = (ImageView) this.findViewById(R.id.iv_rank_close_3);


        tvRank1 = (TextView) this.findViewById(R.id.tv_rank_1);
        tvRank2 = (TextView) this.findViewById(R.id.tv_rank_2);
        tvRank3 = (TextView) this.findViewById(R.id.tv_rank_3);
        textViews.add(tvRank1);
        textViews.add(tvRank2);
        textViews.add(tvRank3);
        imageViews.add(ivRank1);
        imageViews.add(ivRank2);
        imageViews.add(ivRank3);
        imageCloses.add(ivClose1);
        imageCloses.add(ivClose2);
        imageCloses.add(ivClose3);
        layoutRankViews.add(findViewById(R.id.layout_rank_1));
        layoutRankViews.add(findViewById(R.id.layout_rank_2));
        layoutRankViews.add(findViewById(R.id.layout_rank_3));

        Rlback = (RelativeLayout) findViewById(R.id.rl_back);
        // Tapping the whole back layout opens the power-cost detail screen.
        Rlback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击跳到powerdetailactivity界面
                Intent intent = new Intent(context, PowerCostdetailActivity.class);
                context.startActivity(intent);
                AnalyticsHelper.sendEvent(mTracker, "homeClickRankList");
            }
        });

        // One listener per close icon. The icon is captured so that the delayed runnable reads the
        // tag current at run time, not at tap time.
        for (final ImageView imageView : imageCloses) {
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击关闭按钮，延迟300毫秒后处理
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The tag is the AppInfo set by showBackgroundApp; before any list has
                            // been shown it is null.
                            AppInfo appInfo = (AppInfo) imageView.getTag();
                            AppHelper.openAppDetails(context, appInfo);
                            AnalyticsHelper.sendEvent(mTracker, "homeClickRankInfo");
                        }
                    }, 300);

                }
            });
        }
    }

    /**
     * Polling body: the delay after each run depends on how many apps the application holds at
     * that moment.
     */
    private Runnable getRunningApps = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(getRunningApps);
            List<AppInfo> appInfoList = application.getAppInfoList();
            showBackgroundApp(appInfoList);
            // With at least three apps the next refresh comes in 300000 ms (5 min). With fewer or
            // a null list it retries in 5000 ms, because such lists leave the rows unchanged.
            if (appInfoList != null && appInfoList.size() >= 3) {
                postDelayed(getRunningApps, 5 * 60 * 1000);
            }else {
                postDelayed(getRunningApps,5 * 1000);
            }
        }
    };

    /**
     * The rows change only once a list of three or more apps arrives.
     */
    public void showRankCard() {
        post(getRunningApps);
    }

    public void showBackgroundApp(List<AppInfo> list) {
        // Null, empty and one- or two-app lists all return without touching the views, so the
        // previous rows or the empty text stay.
        if (null == list || list.size() <= 0) {
            return;
        }
        if (list.size() < 3 ) {
            return;
        }
        //有后台应用
        layoutRank.setVisibility(VISIBLE);
        textEmpty.setVisibility(GONE);
        // Fills exactly three slots from the first three entries in list order; any extra entries
        // are ignored.
        for (int i = 0; i < 3; i++) {
            if (i < list.size()) {
                layoutRankViews.get(i).setVisibility(VISIBLE);
                AppInfo appInfo = list.get(i);
                TextView textView = textViews.get(i);
                ImageView imageView = imageViews.get(i);
                textView.setText(appInfo.appName);
                // 设置图片
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageDrawable(appInfo.appIcon);
                // Stores the app on the close icon for the click handler set up in initview.
                imageCloses.get(i).setTag(appInfo);
            }else {
                layoutRankViews.get(i).setVisibility(INVISIBLE);
            }
        }
    }
}
