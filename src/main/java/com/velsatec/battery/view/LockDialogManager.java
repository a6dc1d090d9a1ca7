/*
 * Builds and shows an exit-confirmation dialog for `LockScreenActivity` through a single shared
 * instance. `show()` must come first: it inflates the layout and creates a centered,
 * non-cancelable `Dialog` at 80% of the display width, but does not display it. `showPopup()` then
 * fills in the message and the two button labels and handlers on that view, and displays the
 * dialog. Calling `showPopup()` before any `show()` fails because `contentView` and `dialog` are
 * still null. Each `show()` replaces the stored activity, tracker, view and dialog.
 */
package com.velsatec.battery.view;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velsatec.battery.MainApplication;
import com.velsatec.battery.R;
import com.velsatec.battery.activity.LockScreenActivity;

/**
 * 退出确认对话框的显示
 *
 */
public class LockDialogManager {
    /**
     * Created lazily by `getInstance()` and never reset, so all callers share the fields below.
     */
    private static LockDialogManager instance = null;
    private View contentView;//对话框的内容视图，包含其中的两个TextView控件
    private Dialog dialog;
    /**
     * Kept after `show()` returns so the default cancel handler can finish this activity.
     */
    private LockScreenActivity activity;
    private Tracker tracker;

    public void show(LockScreenActivity activity) {
        this.activity = activity;
        tracker = ((MainApplication) activity.getApplication()).getTracker();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // A fresh inflation on every `show()` resets text, listeners and visibility, so buttons
        // hidden by an earlier `showPopup()` reappear.
        contentView = inflater.inflate(R.layout.exit_lockdialog_layout, null);//获取单个的Dialog的View

        dialog = new Dialog(activity, R.style.ExitDialog);//获取Dialog，并设置Dialog Theme
        //设置Dialog的Window属性，并改变默认Theme的样式
        Window window = dialog.getWindow();
        window.getAttributes();
        window.setGravity(Gravity.CENTER);//设置dialog Gravity
        // The back key and outside touches cannot close the dialog, leaving the two buttons as the
        // only way out.
        dialog.setCancelable(false);//设置不可取消
        dialog.setContentView(contentView);//将自定义的View设置给Dialog

        //设置Dialog宽度为屏幕的0.8
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();//获取Dialog详细属性

        // For a display 1080 px wide, this gives 1080 × 0.8 = 864 px.
        p.width = (int) (d.getWidth() * 0.8);//设置dialog的宽度为当前手机的80%
        dialog.getWindow().setAttributes(p);//将属性设置给窗体

    }

    /**
     * 构造Popup 窗口
     *
     * @param content
     *            对话框内容，为空时保持布局中的内容
     * @param ok
     *            确定按钮的文字，为null时隐藏该按钮
     * @param cancel
     *            取消按钮的文字，为null时隐藏该按钮
     * @param okCallback
     *            确定按钮的回调函数，按钮事件代码
     * @param cancelCallback
     *            取消按钮的回调函数，按钮事件代码
     */
    public void showPopup(String content, String ok, String cancel, View.OnClickListener okCallback, View.OnClickListener cancelCallback) {
        // 如果传入了缺省目标内容
        if (!TextUtils.isEmpty(content)) {
            // 获取 Dialog 的应用内容 TextView 控件
            TextView textView = (TextView) contentView.findViewById(R.id.popup_content);
            // 设置传入的内容
            textView.setText(content);
        }

        // Dialog 确定操作的 TextView 控件
        TextView okTv = (TextView) contentView.findViewById(R.id.popup_ok);
        // 如果传入了确定操作的缺省内容
        if (ok != null) {
            // Dialog 的确定操作 TextView 控件 设置传入的缺省内容
            okTv.setText(ok);
            // 如果传入了确定时的回调操作
            if (okCallback != null)
                // 设置回调操作
                okTv.setOnClickListener(okCallback);
                // 没有传入（缺省）左边的回调操作内容
            else
                // 设置默认的回调操作（直接关闭 Dialog）
                okTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The default confirm handler only closes the dialog and leaves the lock
                        // screen running. The event it sends has the action "OnClickCancel".
                        dialog.dismiss();
                        tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("OnClickCancel").build());
                    }
                });
            // 没有传入（缺省）左边的确定操作的缺省内容
        } else
            // 隐藏确定操作 TextView
            okTv.setVisibility(View.GONE);

        // Dialog 取消操作的 TextView 控件
        TextView cancelTv = (TextView) contentView.findViewById(R.id.popup_cancel);

        // 如果传入了取消操作的缺省内容
        if (cancel != null) {
            // 设置传入的缺省内容
            cancelTv.setText(cancel);
            // 如果传入了取消时的回调操作
            if (cancelCallback != null)
                // 设置回调操作
                cancelTv.setOnClickListener(cancelCallback);
                // 没有传入（缺省）取消时的回调操作
            else
                // 设置默认的回调操作（结束锁屏界面并关闭 Dialog）
                cancelTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The default cancel handler finishes the lock screen, then dismisses the
                        // dialog and sends an event with the action "OnClickOk".
                        activity.finish();
                        dialog.dismiss();
                        tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("OnClickOk").build());
                    }
                });
            // 没有传入（缺省）右边的内容
        } else
            // 隐藏右边的 TextView 控件
            cancelTv.setVisibility(View.GONE);

        // 显示Dialog
        dialog.show();
    }


    /**
     * 获取Dialog管理器的单例
     */
    public static LockDialogManager getInstance() {
        // Locking on the class keeps two threads from each creating an instance. The return reads
        // the field after the lock is released.
        synchronized (LockDialogManager.class) {
            if (instance == null)
                instance = new LockDialogManager();
        }
        return instance;
    }
}
