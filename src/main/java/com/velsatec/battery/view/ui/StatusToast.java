/*
 * Keeps one shared instance that shows a custom Toast for a charging status. Each call inflates a
 * new view and picks the icon and text from type 1, 2 or 3. One Toast object is reused, and its
 * position and duration are set only when it is first created.
 */
package com.velsatec.battery.view.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsatec.battery.R;

/**
 * 显示锁屏状态Toast
 */
public class StatusToast {
    private static StatusToast instance;
    private Toast toast;


    public static StatusToast getInstance(){
        if(instance == null){
            instance = new StatusToast();
        }
        return instance;
    }
    public void showStatusToast(Context context, int type ){
        View toastView = LayoutInflater.from(context).inflate(R.layout.layout_lockscreen_toast, null);
        toastView.setAlpha(0.9f);
        ImageView statusIcon = (ImageView )toastView.findViewById(R.id.iv_status);
        TextView msg = (TextView) toastView.findViewById(R.id.tv_msg);
        // A type other than 1, 2 or 3 leaves the icon and text as the layout defines them.
        if (type == 1) {
            statusIcon.setImageResource(R.drawable.battery_status_speed);
            msg.setText(R.string.speed_text);
        } else if (type == 2) {
            statusIcon.setImageResource(R.drawable.battery_status_continuous);
            msg.setText(R.string.continuous_text);
        } else if (type == 3) {
            statusIcon.setImageResource(R.drawable.battery_status_trickle);
            msg.setText(R.string.trickle_text);
        }
        // The Context must be an Activity, or this cast throws ClassCastException.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        int heightPixels = windowManager.getDefaultDisplay().getHeight();
        // The Toast is built with the Context from the first call and reused afterwards. Its
        // offset is fixed at that time: on a 1920 px high display it sits 640 px below the top.
        if(toast == null){
            toast = new Toast(context);
            toast.setGravity(Gravity.TOP, 0, heightPixels / 3);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setView(toastView);
        toast.show();
    }
}
