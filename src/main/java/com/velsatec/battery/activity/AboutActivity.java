/*
 * Shows the about screen: the app's version name, a title bar with a back button, and a terms
 * button that opens a web page in a browser. onCreate takes the analytics tracker from
 * MainApplication before initViews runs. onResume sends a screen view through the tracker, and a
 * terms click sends an event through it.
 */
package com.velsatec.battery.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.velsatec.battery.MainApplication;
import com.velsatec.battery.R;
import com.velsatec.battery.analytics.AnalyticsHelper;
import com.velsatec.battery.base.BaseActivity;
import com.velsatec.battery.util.VersionDateUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionText;
    private TextView termsButton;
    /**
     * Set in onCreate from MainApplication, before onResume or any click can use it.
     */
    private Tracker tracker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        MainApplication application = (MainApplication) getApplication();
        tracker = application.getTracker();
        initViews();
    }

    private void initViews() {

        versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setText(" " + VersionDateUtils.getVersionName(this));

        // backButton and titleText are not declared in this class, so they are BaseActivity
        // fields. Registering this activity as their listener sends back clicks into onClick.
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(R.string.about_title);
        backButton.setOnClickListener(this);

        // The terms button is a TextView, and its id is the one case the switch in onClick
        // handles.
        termsButton = (TextView)findViewById(R.id.text_about_btn);
        termsButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.sendScreenView(tracker, AboutActivity.class.getSimpleName());
    }

    @Override
    public void onClick(View v) {
        // Every click reaches the base class's onClick first. Only the terms button id is handled
        // below, and other ids fall through the switch untouched.
        super.onClick(v);

        switch (v.getId()) {

            case R.id.text_about_btn:
                // API 21 and above let the system choose a handler for the view intent. Older
                // versions name the stock browser activity explicitly and use a different path. If
                // that activity is not installed, the system chooses there too.
                if(android.os.Build.VERSION.SDK_INT > 20) {
                    Uri uri = Uri.parse("http://browser.example/phoenix-api/mobile/about");
                    Intent intentBrower = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intentBrower);
                } else {
                    Intent intentBrower = new Intent();
                    intentBrower.setAction(Intent.ACTION_VIEW);
                    intentBrower.setData(Uri.parse("http://browser.example/phoenix/mobile/about"));
                    intentBrower.setClassName("com.android.browser",
                            "com.android.browser.BrowserActivity");
                    try {
                        startActivity(intentBrower);
                    } catch (ActivityNotFoundException e) {
                        intentBrower.setComponent(null);
                        startActivity(intentBrower);
                    }
                }
                // Sent on both API branches after startActivity returns, so it records the tap
                // whichever browser path was taken.
                AnalyticsHelper.sendEvent(tracker, "aboutTermsOfService");
                break;
        }
    }
}
