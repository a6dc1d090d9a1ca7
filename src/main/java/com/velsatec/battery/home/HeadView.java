/*
 * Collapsible battery header for the home screen. A host scroll offset goes into setOffset, which
 * clamps it to minOffset (set in onSizeChanged so the view rises at most its height minus
 * minHeight) and turns it into a 0-to-1 collapse fraction. computeView uses that fraction to
 * shrink and slide the progress ring and status frame, enlarge the battery value, and shrink and
 * move the optimize button. batteryInfoUpdated refills the texts, wave level and ring from
 * BatteryInfo.current(). The host must call onResume/onPause to run or stop the wave, and forward
 * onActivityResult so isCheckOptimize reports a return from the optimize screen.
 */
package com.velsatec.battery.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.velsatec.battery.MainApplication;
import com.velsatec.battery.R;
import com.velsatec.battery.activity.OptimizeActivity;
import com.velsatec.battery.analytics.AnalyticsHelper;
import com.velsatec.battery.core.BatteryFragment;
import com.velsatec.battery.core.BatteryInfo;
import com.velsatec.battery.core.BatteryTextFormatter;
import com.velsatec.battery.util.AdLoader;
import com.velsatec.battery.util.ScreenUtils;
import com.velsatec.battery.view.ui.ProgressView;
import com.velsatec.battery.view.wavewidget.WaveAnimator;
import com.velsatec.battery.view.wavewidget.WaveView;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be built with an Activity context whose application is a MainApplication, because the
 * constructor casts both.
 */
public class HeadView extends FrameLayout implements View.OnClickListener {
    private WaveView batteryView;
    private WaveAnimator mWaveHelper;

    /**
     * Default value of currentStatus; the status is only stored and returned through
     * setCurrentStatus/getCurrentStatus, and no code in this class acts on it.
     */
    public static final int MAX_STATUS = 11;
    public static final int MIN_STATUS = 10;

    private View flayoutBatteryStatus;
    /**
     * Views that statusScale fades together: their alpha goes from 1 when expanded to 0 when fully
     * collapsed.
     */
    private List<View> statusList = new ArrayList<>();

    private int currentStatus = MAX_STATUS;
    private LinearLayout layoutBatterValue;
    private FrameLayout flBtnOptimeze;
    private ProgressView progressView;
    private TextView tvBatterValue;
    private TextView tvCharging;
    private TextView tvTemperature;
    private TextView tvVoltage;
    private View layoutheadBackground;
    private int screenWidth;
    private int progressPaddingLeft = 0;//circleProgressView距离左边的距离
    /**
     * Scale that the ring and status frame reach when fully collapsed; the constructor replaces
     * this default with 0.40 or 0.38 depending on screen width.
     */
    private float shrinkProgressScale = 0.46f;//circleProgressView经过scale后大小占比

    /**
     * tvCharging grows linearly up to this factor: 1 at rest, 1.6 at half collapse, 2.2 when fully
     * collapsed.
     */
    private float CHARGING_SCALE = 2.2f; //正在充电放大倍数
    /**
     * buttonMaxWidth starts at 0 and is taken from the laid-out button by the first computeView
     * call that sees a non-zero width.
     */
    private int buttonMinWidth = 0;//按钮的最小宽度
    private int buttonMaxWidth = 0;//按钮的最大宽度
    private int buttonMaxPadding = 0;//layoutchargingtime距离optimize button的距离
    private int buttonMinPadding = 0;//layoutchargingtime距离optimize button的距离

    private LinearLayout layoutChargingTime;
    private LinearLayout layoutChargingTimeCopy;
    private TextView tvChargingTime;
    private TextView tvChargingTimeCopy;
    private TextView timeRemaining;
    private TextView timeRemainingCopy;

    private View btnOptimezeAlpha;
    /**
     * Set by onActivityResult after the optimize screen returns; nothing in this class clears it.
     */
    private boolean mCheckOptimize = false;
    private int headTvCharingMoveY = 0;
    private int headLayoutBatteryMoveY = 0;//通过moveY 系数来控制同一移动速度

    private Context context;
    private BatteryInfo info = null;
    private BatteryTextFormatter textFormatter;
    private BatteryFragment persistentFragment;

    /**
     * Ties the startActivityForResult call in onClick to the check in onActivityResult.
     */
    private static final int OPTIMIZE_ACTIVITY_REQUEST_CODE = 0x02;
    private Tracker mTracker;


    /**
     * GONE also removes the background from layout, unlike INVISIBLE.
     */
    public void setHeadBackgroundVisible(boolean visible) {
        layoutheadBackground.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCurrentStatus(int status) {
        currentStatus = status;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public HeadView(Context context) {
        this(context, null);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        textFormatter = BatteryTextFormatter.create(getResources());
        MainApplication application = (MainApplication) ((Activity) context).getApplication();
        persistentFragment = application.getBatteryFragment();
        mTracker = application.getTracker();
        LayoutInflater.from(context).inflate(R.layout.layout_head_view, this, true);
        screenWidth = ScreenUtils.getScreenWidth((Activity) context);
        // Screen width picks the collapsed scale: 320–479 gives 0.40, 480–720 gives 0.38, and
        // anything else gives 0.40; for example, 600 gives 0.38.
        if (screenWidth >= 320 && screenWidth < 480) {
            shrinkProgressScale = 0.40f;
        } else if (screenWidth >= 480 && screenWidth <= 720) {
            shrinkProgressScale = 0.38f;
        } else {
            shrinkProgressScale = 0.40f;
        }
        // At API level 19 and below the shadow image is hidden.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.image_shadow).setVisibility(GONE);
        }
        buttonMaxPadding = getResources().getDimensionPixelOffset(R.dimen.btn_optimeze_max_padding);
        buttonMinWidth = getResources().getDimensionPixelOffset(R.dimen.btn_optimeze_min_width);
        buttonMinPadding = getResources().getDimensionPixelOffset(R.dimen.btn_optimeze_min_padding);
        // Collapsed ring size is the full ring size times the chosen scale, e.g. 300 px at 0.38
        // gives 114 px. It must be set before the margin below and before computeView uses it.
        progressMinWidth = (int) (getResources().getDimensionPixelOffset(R.dimen.progress_max_size) * shrinkProgressScale);
        initView();
        initListener();
        maxHeight = getResources().getDimensionPixelOffset(R.dimen.max_header_height);
        minHeight = getResources().getDimensionPixelOffset(R.dimen.min_header_height);
        // Divisor that turns an offset into the 0–1 collapse fraction; precondition:
        // max_header_height must exceed min_header_height.
        headScrollDistance = maxHeight - minHeight;
        headTvCharingMoveY = getResources().getDimensionPixelOffset(R.dimen.head_tv_charing_moveY);
        headLayoutBatteryMoveY = getResources().getDimensionPixelOffset(R.dimen.head_layout_battery_value);
        progressPaddingLeft = getResources().getDimensionPixelOffset(R.dimen.progress_left_padding);
        // Places the copy of the charging-time block just right of the collapsed ring: ring width
        // plus the padding on both sides, e.g. 114 + 2 × 16 = 146 px.
        RelativeLayout.LayoutParams tempLayoutParams = (RelativeLayout.LayoutParams) layoutChargingTimeCopy.getLayoutParams();
        tempLayoutParams.leftMargin = progressMinWidth + progressPaddingLeft * 2;
        layoutChargingTimeCopy.setLayoutParams(tempLayoutParams);
    }

    private void initView() {
        progressView = (ProgressView) findViewById(R.id.progressview);
        flBtnOptimeze = (FrameLayout) findViewById(R.id.flayout_optimeze);
        btnOptimezeAlpha = findViewById(R.id.btn_optimeze_alpha);
        timeRemaining = (TextView) findViewById(R.id.time_remaining);
        timeRemainingCopy = (TextView) findViewById(R.id.time_remaining_copy);
        tvChargingTime = (TextView) findViewById(R.id.tv_charging_time);
        tvChargingTimeCopy = (TextView) findViewById(R.id.tv_charging_time_copy);
        layoutChargingTime = (LinearLayout) findViewById(R.id.layout_charging_time);
        layoutChargingTimeCopy = (LinearLayout) findViewById(R.id.layout_charging_time_copy);
        tvBatterValue = (TextView) findViewById(R.id.tv_batter_value);
        layoutBatterValue = (LinearLayout) findViewById(R.id.layout_batter_value);
        flayoutBatteryStatus = findViewById(R.id.flayout_battery_status);
        tvVoltage = (TextView) findViewById(R.id.tv_voltage);
        tvTemperature = (TextView) findViewById(R.id.tv_temperature);
        tvCharging = (TextView) findViewById(R.id.tv_charging);
        layoutheadBackground = findViewById(R.id.layout_head_background);
        //水波控件
        batteryView = (WaveView) findViewById(R.id.battery_view);
        // The animator drives the wave. It is started here, started again on every onResume, and
        // cancelled in onPause.
        mWaveHelper = new WaveAnimator(batteryView);
        batteryView.setShapeType(WaveView.ShapeType.ROUND_SQUARE);
        batteryView.setAmplitudeRatio(0.02f);
        mWaveHelper.start();
        // Order of these four views does not matter, since statusScale gives them all the same
        // alpha.
        statusList.add(findViewById(R.id.view_charging_bg));
        statusList.add(findViewById(R.id.iv_battery));
        statusList.add(tvTemperature);
        statusList.add(tvVoltage);
        // Counts up to 100 to match the battery level in percent that handleUpdatedBatteryInfo
        // passes.
        progressView.setMaxCount(100);
        // The optimize button's overlay starts transparent; computeView raises its alpha with the
        // collapse fraction.
        btnOptimezeAlpha.setAlpha(0);
        // Entry animation: both labels start 100 px above their place and slide down over 200 ms,
        // the remaining-time text 100 ms after the charging-time label (delays of 400 and 500 ms).
        tvChargingTime.setTranslationY(-100);
        timeRemaining.setTranslationY(-100);
        tvChargingTime.animate().translationY(0).setDuration(200).setStartDelay(400);
        timeRemaining.animate().translationY(0).setDuration(200).setStartDelay(500);
        progressView.setOnProgressViewAnimationListener(new ProgressView.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
            }
        });
    }

    private void initListener() {
        flBtnOptimeze.setOnClickListener(this);
    }

    public void onResume() {
       mWaveHelper.start();
    }

    public void onPause() {
        mWaveHelper.cancel();
    }

    private int minHeight;
    private int maxHeight;
    private int headScrollDistance;//最大滑动距离
    private int minOffset;//记录最小偏移量
    private int progressMinWidth;//circleProgressView最小宽度

    /**
     * Clamps the offset from below by minOffset, so with minOffset -400 an offset of -500 becomes
     * -400, while positive offsets pass through. The translation is only reset when it changes,
     * but computeView runs on every call so child transforms still follow a repeated value.
     */
    public void setOffset(float offset) {
        float finalOffset = Math.max(minOffset, offset);
        if (finalOffset != getTranslationY()) {
            setTranslationY(finalOffset);
        }
        computeView(finalOffset);
    }

    private void computeView(float offset) {
        // Collapse fraction is |offset| over the full scroll distance, e.g. 200 of 400 gives 0.5;
        // at the clamp it equals 1 when the view's height equals maxHeight.
        float scaleOffset = Math.abs(offset) / headScrollDistance;
        // Pivot at the bottom-left corner, so scaling keeps that corner fixed and the translations
        // below are measured from it.
        progressView.setPivotX(0);
        progressView.setPivotY(progressView.getHeight());
        // Scale runs from 1 at fraction 0 to shrinkProgressScale at fraction 1, e.g. 0.38 + 0.62 ×
        // 0.5 = 0.69 at half collapse.
        progressView.setScaleX(shrinkProgressScale + (1f - shrinkProgressScale) * (1 - scaleOffset));
        progressView.setScaleY(shrinkProgressScale + (1f - shrinkProgressScale) * (1 - scaleOffset));
        // Moves the left edge from getLeft() toward progressPaddingLeft in proportion to the
        // fraction.
        float translationX = (progressView.getLeft() - progressPaddingLeft) * scaleOffset;
        // Target bottom for the ring: once the header is shifted up by the scroll distance, only
        // its bottom minHeight strip stays in place, and maxHeight minus half of (minHeight −
        // progressMinWidth) centres the collapsed ring vertically in that strip. It reads
        // getBottom(), so it only holds after layout.
        float translationY = (maxHeight - (minHeight - progressMinWidth) / 2 - progressView.getBottom()) * scaleOffset;
        progressView.setTranslationX(-translationX);
        progressView.setTranslationY(translationY);


        // The status frame gets the same pivot, scale and shift as the ring, so both move as one.
        flayoutBatteryStatus.setPivotX(0);
        flayoutBatteryStatus.setPivotY(flayoutBatteryStatus.getHeight());
        flayoutBatteryStatus.setScaleX(shrinkProgressScale + (1f - shrinkProgressScale) * (1 - scaleOffset));
        flayoutBatteryStatus.setScaleY(shrinkProgressScale + (1f - shrinkProgressScale) * (1 - scaleOffset));
        flayoutBatteryStatus.setTranslationX(-translationX);
        flayoutBatteryStatus.setTranslationY(translationY);

        statusScale(scaleOffset);
        // The battery value rises by up to headLayoutBatteryMoveY and grows to 2.8× at full
        // collapse (1 + 1.8 × 1).
        int valueMoveY = (int) (headLayoutBatteryMoveY * scaleOffset);
        layoutBatterValue.setScaleX(1 + 1.8f * scaleOffset);
        layoutBatterValue.setScaleY(1 + 1.8f * scaleOffset);
        layoutBatterValue.setTranslationY(-valueMoveY);
        tvCharging.setScaleX(1 + (CHARGING_SCALE - 1f) * scaleOffset);
        tvCharging.setScaleY(1 + (CHARGING_SCALE - 1f) * scaleOffset);
        // Unlike the battery value's shift, this translation is not negated.
        tvCharging.setTranslationY(headTvCharingMoveY * scaleOffset);
        if (buttonMaxWidth == 0) {
            buttonMaxWidth = flBtnOptimeze.getWidth();
        }
        RelativeLayout.LayoutParams tempLayoutParams = (RelativeLayout.LayoutParams) flBtnOptimeze.getLayoutParams();
        // Width interpolates from the captured full width to buttonMinWidth, e.g. 400 and 100 at
        // 0.5 give 250. Setting layout params requests a new layout on every call.
        tempLayoutParams.width = (int) (buttonMaxWidth - (buttonMaxWidth - buttonMinWidth) * scaleOffset);
        flBtnOptimeze.setLayoutParams(tempLayoutParams);
        // Horizontal travel at full collapse is the screen width minus the collapsed button width
        // and both paddings.
        int translationBtnOptimeze = (screenWidth - buttonMinWidth - buttonMinPadding - buttonMaxPadding);
        flBtnOptimeze.setTranslationX(translationBtnOptimeze * (scaleOffset));
        // Vertical travel that centres the button in the bottom minHeight strip, like the ring's
        // target above.
        int translationBtnOptimezeY = maxHeight - flBtnOptimeze.getTop() - minHeight / 2 - flBtnOptimeze.getHeight() / 2;
        flBtnOptimeze.setTranslationY(translationBtnOptimezeY * scaleOffset);
        btnOptimezeAlpha.setAlpha(scaleOffset);
        // The original charging-time block fades out over the first fifth with alpha 1 − 5s, e.g.
        // 0.5 at s = 0.1, and is hidden past 0.2. At exactly 0.2 neither branch runs, so it keeps
        // its last visibility and alpha.
        if (scaleOffset < 0.2) {
            layoutChargingTime.setVisibility(VISIBLE);
            layoutChargingTime.setAlpha(1 - 5f * scaleOffset);
        } else if (scaleOffset > 0.2) {
            layoutChargingTime.setVisibility(INVISIBLE);
        }

        // The copy fades in over the last fifth with alpha 1 − 5(1 − s): 0 at 0.8, 0.5 at 0.9 and
        // 1 at 1. Below 0.8 it is GONE.
        if (scaleOffset >= 0.8f) {
            layoutChargingTimeCopy.setVisibility(VISIBLE);
            layoutChargingTimeCopy.setAlpha(1 - (1 - scaleOffset) * 5f);
        } else if (scaleOffset < 0.8f) {
            layoutChargingTimeCopy.setVisibility(GONE);
        }
    }

    private void statusScale(float scaleOffset) {
        if (statusList.size() == 0) {
            return;
        }
        for (View statusView : statusList) {
            statusView.setAlpha(1 - scaleOffset);
        }
    }

    /**
     * A null snapshot leaves every displayed value as it was.
     */
    public void batteryInfoUpdated() {
        info = BatteryInfo.current();
        if (info == null)
            return;

        handleUpdatedBatteryInfo();
    }

    private void handleUpdatedBatteryInfo() {
        // The level in percent becomes the wave fill ratio, e.g. 57 gives 0.57.
        batteryView.setWaterLevelRatio(info.level / 100f);
        tvBatterValue.setText(String.valueOf(info.level));
        //更新电池电压
        tvVoltage.setText(textFormatter.formatVoltage(info.getVoltage()));

        // Temperature display and charging status
        Boolean convertToFahrenheit = false;
        // Without the persistent fragment, the temperature is formatted with the conversion flag
        // false and the status text stays empty.
        String chargingStatus = "";
        if (persistentFragment != null) {
            convertToFahrenheit = persistentFragment.preferences.getBoolean("convert_to_fahrenheit",
                    getResources().getBoolean(R.bool.default_convert_to_fahrenheit));

            //更新充电状态
            chargingStatus = persistentFragment.labels.statusNames[info.status];
            // Label choice: statusNames indexed by the raw status, replaced by the charge-type
            // name while charging and by the fully-charged string when full. Both arrays are
            // indexed directly, so status and chargeType must lie within them.
            if (info.status == BatteryManager.BATTERY_STATUS_CHARGING)
                chargingStatus = persistentFragment.labels.chargeTypeNames[info.chargeType];
            if (info.status == BatteryManager.BATTERY_STATUS_FULL)
                chargingStatus = getResources().getString(R.string.status_fully);
        }
        tvTemperature.setText(textFormatter.formatTemperature(info.temperature, convertToFahrenheit));
        tvCharging.setText(chargingStatus);

        // On battery the label reads remaining time. Otherwise it reads charging time, and both
        // label copies are hidden at level 100.
        if (info.status == BatteryInfo.STATUS_UNPLUGGED) {
            tvChargingTime.setVisibility(VISIBLE);
            tvChargingTimeCopy.setVisibility(VISIBLE);
            tvChargingTime.setText(getResources().getString(R.string.tv_remaining_time));
            tvChargingTimeCopy.setText(getResources().getString(R.string.tv_remaining_time));
        } else {
            tvChargingTime.setText(getResources().getString(R.string.tv_charging_time));
            tvChargingTimeCopy.setText(getResources().getString(R.string.tv_charging_time));
            tvChargingTimeCopy.setVisibility(info.level == 100 ? GONE : VISIBLE);
            tvChargingTime.setVisibility(info.level == 100 ? GONE : VISIBLE);
        }

        // The same remaining-time text fills the main block and its copy, which computeView
        // cross-fades.
        timeRemaining.setText(textFormatter.formatRemainingTime(info));
        timeRemainingCopy.setText(textFormatter.formatRemainingTime(info));
        progressView.setProgressAnimated(info.level);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only heights above minHeight set the clamp, e.g. h = 600 and minHeight = 200 give
        // minOffset -400. Otherwise minOffset keeps its previous value, 0 at start, which blocks
        // any upward shift.
        if (h > minHeight) {
            minOffset = minHeight - h;
        }
    }


    @Override
    public void onClick(View v) {
        // Calls AdLoader.loadAppWallOptAds() first, then opens the optimize screen for a result,
        // and sends the analytics event after the launch.
        if (v == flBtnOptimeze) {
            AdLoader.loadAppWallOptAds();
            ((Activity) context).startActivityForResult(new Intent(context, OptimizeActivity.class), OPTIMIZE_ACTIVITY_REQUEST_CODE);
            AnalyticsHelper.sendEvent(mTracker, "homeBtnOptimeze");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code counts, including a cancelled one.
        if (requestCode == OPTIMIZE_ACTIVITY_REQUEST_CODE) {
            mCheckOptimize = true;
        }
    }

    public boolean isCheckOptimize() {
        return mCheckOptimize;
    }
}
