/*
 * Asks the user to rate the app, with two buttons handled in one onClick. "Next time" closes the
 * dialog and stores today's date under show_like_us_start_time. "Like" closes it, sets
 * show_like_us_dialog to false, opens the store page and sends an analytics event.
 */
package com.velsatec.battery.view.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velsatec.battery.MainApplication;
import com.velsatec.battery.R;
import com.velsatec.battery.activity.HomeActivity;
import com.velsatec.battery.util.PrefUtils;
import com.velsatec.battery.util.VersionDateUtils;

/**
 * 提示用户评价的对话框
 */
public class LikeUsDialog extends Dialog implements View.OnClickListener {
    private Button nextTimeButton;
    private Button likeButton;
    private Context context;
    private Tracker tracker;
    public LikeUsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // The analytics tracker is fetched once, here. The cast requires the Context to be a
        // HomeActivity whose Application is a MainApplication; any other Context throws
        // ClassCastException.
        tracker = ((MainApplication)((HomeActivity) context).getApplication()).getTracker();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.like_us_dialog);
        nextTimeButton = findViewById(R.id.btn_next_time);
        likeButton = findViewById(R.id.btn_like);
        nextTimeButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_next_time:
                dismiss();
                // This only postpones the prompt: show_like_us_dialog is left alone, and the
                // stored start date is reset to today.
                PrefUtils.putString(context, "show_like_us_start_time", VersionDateUtils.getTodayDate());
                break;
            case R.id.btn_like:
                dismiss();
                // The flag is written before the store page opens, so it is saved even if the user
                // leaves the app at that point.
                PrefUtils.putBoolean(context, "show_like_us_dialog", false);
                VersionDateUtils.openStorePage(context);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("OnClickLikeUs").build());

                break;
            default:
                break;

        }

    }
}
