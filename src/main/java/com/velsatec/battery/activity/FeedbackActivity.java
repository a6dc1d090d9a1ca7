/*
 * Collects a feedback message and contact text, stores two checkbox preferences, and posts the
 * feedback to a server. onCreate finds the views, then setListeners wires the clicks and fetches
 * the InputMethodManager that the delayed keyboard pop-up, onClick and onPause all use. A submit
 * click checks the network and a non-blank message, disables the button, saves the checkbox states
 * and sends the request. onFinish re-enables the button, and a reply whose status is 1 shows a
 * success toast and closes the screen.
 */
package com.velsatec.battery.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.velsatec.battery.ApiConfig;
import com.velsatec.battery.MainApplication;
import com.velsatec.battery.R;
import com.velsatec.battery.analytics.AnalyticsHelper;
import com.velsatec.battery.base.BaseActivity;
import com.velsatec.battery.util.PrefUtils;
import com.velsatec.battery.util.ScreenUtils;
import com.velsatec.battery.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * feedback
 */
public class FeedbackActivity extends BaseActivity {

    /**
     * The message text. It must hold at least one non-whitespace character before anything is
     * sent.
     */
    private EditText adviceInput;
    private EditText emailInput;
    private CheckBox crashCheck;
    private CheckBox usageCheck;
    private Button submitButton;
    /**
     * Assigned in setListeners, which onCreate calls before the keyboard runnable is posted, so
     * onClick, onPause and the runnable find it set.
     */
    private InputMethodManager inputMethod;
    private Tracker tracker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        MainApplication application = (MainApplication) getApplication();
        tracker = application.getTracker();
        findViews();
        setListeners();
        // Posted on a Handler created on the main thread with a 700 ms delay, so the keyboard
        // opens for the message field shortly after the screen is built.
        Runnable mShowRunable = new Runnable() {
            @Override
            public void run() {
                inputMethod.showSoftInput(adviceInput, InputMethodManager.SHOW_FORCED);
            }
        };
        Handler mHandler = new Handler();
        mHandler.postDelayed(mShowRunable, 700);
    }

    public void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        adviceInput = (EditText) findViewById(R.id.feedback_advice);
        emailInput = (EditText) findViewById(R.id.feedback_email);
        submitButton = (Button) findViewById(R.id.btn_feedback_submit);
        usageCheck = (CheckBox) findViewById(R.id.cb_usage_exper);
        crashCheck = (CheckBox) findViewById(R.id.cb_crash_reports);
    }

    public void setListeners() {
        backButton.setOnClickListener(this);
        // The title is set here rather than in findViews, and it shows the app name.
        titleText.setText(getString(R.string.app_name));
        submitButton.setOnClickListener(this);
        inputMethod= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.sendScreenView(tracker, FeedbackActivity.class.getSimpleName());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_feedback_submit:
                // With no network nothing is saved or sent, but the keyboard is still hidden after
                // the if block.
                if (ScreenUtils.isNetworkAvailable(this, true)) {
                    // Trimming makes a message of only spaces count as empty, so "   " shows the
                    // not-null toast instead of submitting.
                    if (adviceInput.getText().toString().trim().length() > 0) {
                        // Disabled before the request so a second tap cannot send it again.
                        // onFinish turns it back on.
                        submitButton.setEnabled(false);
                        saveSettings();
                        submitFeedback();
                    } else {
                        ToastHelper.show(this, getString(R.string.feedback_advice_not_null));
                    }
                }
                inputMethod.hideSoftInputFromWindow(adviceInput.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

    public void saveSettings() {
        // Both keys default to true when never written. A value is written only when the checkbox
        // differs from the stored one: stored true and unchecked writes false, and a match writes
        // nothing.
        if (PrefUtils.getBoolean(this, "crash_reports", true) != crashCheck.isChecked()) {
            PrefUtils.putBoolean(this, "crash_reports", crashCheck.isChecked());
        }
        if (PrefUtils.getBoolean(this, "usage_experencing", true) != usageCheck.isChecked()) {
            PrefUtils.putBoolean(this, "usage_experencing", usageCheck.isChecked());
        }
    }

    private void submitFeedback() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The message, the contact text and this app's package name are sent as form parameters.
        params.put("contents", adviceInput.getText().toString());
        params.put("contactWay", emailInput.getText().toString());
        params.put("sources", getPackageName());

        client.post(ApiConfig.url("http://feedback.example/"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                // Only HTTP 200 with a JSON status of 1 closes the screen. Any other status value
                // leaves it open with no message, and a missing field is only printed.
                if (statusCode == 200) {
                    try {
                        int status = response.getInt("status");
                        if (status == 1) {
                            ToastHelper.show(FeedbackActivity.this, getString(R.string.feedback_success));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the submit button is re-enabled whatever
                // the outcome.
                super.onFinish();
                submitButton.setEnabled(true);
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard each time the screen leaves the foreground, including when back is
        // pressed.
        inputMethod.hideSoftInputFromWindow(adviceInput.getWindowToken(), 0);
    }
}
