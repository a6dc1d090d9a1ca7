/*
 * Shows a full-width, untitled, fullscreen popup that explains a stop action with part of its
 * message coloured. The popup closes with the popup exit animation when its close icon is tapped,
 * back is pressed or a touch lands outside the window. onCreate sets the window features before
 * super.onCreate and setContentView. It then sizes the window to the screen width and its content
 * height, and moves it up by a ninth of the screen height. Each time the popup resumes, a screen
 * view is reported to the application's tracker.
 */
package com.velsatec.battery.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.velsatec.battery.MainApplication;
import com.velsatec.battery.R;
import com.velsatec.battery.analytics.AnalyticsHelper;

public class PopupActivity extends Activity implements
        View.OnClickListener {

    private ImageView closeView;
    private TextView stopText;
    private RelativeLayout rootLayout;
    private Tracker tracker;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, which is why this comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwindom_toast);

        final MainApplication application = (MainApplication) getApplication();
        tracker = application.getTracker();
        applyBarColors();

        DisplayMetrics dm = new DisplayMetrics();
        PopupActivity.this.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        int screenHeight = dm.heightPixels;
        Window win = this.getWindow();
        // Clearing the decor padding lets the MATCH_PARENT width reach both screen edges.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        // 设置宽高
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0; // 新位置X坐标
        // The offset is negative, so the window moves up. For a 1920-pixel-tall display, 1920 / 9
        // truncates to 213, so lp.y is -213.
        lp.y = -(screenHeight / 9); // 新位置Y坐标
        win.setAttributes(lp);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_stop);
        closeView = (ImageView) findViewById(R.id.iv_close);
        stopText = (TextView) findViewById(R.id.tv_stop);
        stopText.setText(buildStopText());
        closeView.setOnClickListener(this);

        // API 23 and later get one background drawable; older versions get a different one.
        if (Build.VERSION.SDK_INT >= 23) {
            rootLayout.setBackground(getResources().getDrawable(
                    R.drawable.forcestop_plane));
        } else {
            rootLayout.setBackground(getResources().getDrawable(
                    R.drawable.forcestop_plane_left));
        }
    }

    /**
     * Keeps the message last built by buildStopText, which also returns it.
     */
    private SpannableString stopMessage;

    /**
     * Builds the message from the stop_tv string and colours characters 5 to 14 with the rank
     * percent colour, since the end index 15 is exclusive. The string must be at least 15
     * characters long, or setSpan throws an IndexOutOfBoundsException.
     */
    private SpannableString buildStopText() {
        SpannableString msp = stopMessage = new SpannableString(
                getResources().getString(R.string.stop_tv));
        final int PERCENT_START = 5;
        final int PERCENT_END = 15;
        msp.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.rank_percent_text_color)), PERCENT_START,
                PERCENT_END, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return msp;
    }

    /**
     * Turns the status and navigation bars green on API 21 and later. Those Window methods only
     * exist from that level, so older versions keep their default bars.
     */
    private void applyBarColors() {
        if (Build.VERSION.SDK_INT >= 21) {
            final Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(
                    R.color.button_green));
            window.setStatusBarColor(getResources().getColor(
                    R.color.button_green));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.sendScreenView(tracker, PopupActivity.class.getSimpleName());
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled. overridePendingTransition follows finish so the closing
        // uses the popup animations instead of the default ones.
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                overridePendingTransition(R.anim.appinfo_popup_entry,
                        R.anim.appinfo_popup_exit);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.appinfo_popup_entry,
                        R.anim.appinfo_popup_exit);
                break;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN is checked, so the decision is made where the finger first lands.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (isOutsideTouch(this, event)) {
                finish();
                overridePendingTransition(R.anim.appinfo_popup_entry,
                        R.anim.appinfo_popup_exit);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Event coordinates are relative to this window, so a touch outside it has a negative x or y,
     * or one past the decor view's width or height. The scaled window touch slop widens that
     * border: with a slop of 16, x = -10 still counts as inside, while x = -20 counts as outside.
     */
    private boolean isOutsideTouch(Activity context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
}
