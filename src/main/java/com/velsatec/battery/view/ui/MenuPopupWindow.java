/*
 * Builds the home-screen menu as a PopupWindow one third of the screen wide, listing the strings
 * from home_menu_array. toggleMenu shows the popup at the top-right of the parent window or
 * dismisses it if it is already showing. The item listener is attached to the list only when the
 * popup is shown, so setItemClickListener must be called before toggleMenu for clicks to reach it.
 */
package com.velsatec.battery.view.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velsatec.battery.R;
import com.velsatec.battery.util.ScreenUtils;

/**
 * 主页菜单PopupWindow
 */
public class MenuPopupWindow extends PopupWindow {

    private ListView menuList;
    private AdapterView.OnItemClickListener itemClickListener;

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MenuPopupWindow(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.layout_menu_popup, null);
        int width = ScreenUtils.getScreenWidth(context);
        setContentView(view);
        // Integer division, so a 1080 px wide screen gives a 360 px menu.
        setWidth(width / 3);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // An empty background drawable, together with focusable and outside-touchable, lets a tap
        // outside the popup dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        update();

        setAnimationStyle(R.style.HomeMenuPopup_Animation);

        menuList = (ListView) view.findViewById(R.id.lv_menu_popup);
        String[] menuItems = context.getResources().getStringArray(R.array.home_menu_array);
        menuList.setAdapter(new ArrayAdapter<String>(context, R.layout.layout_menu_popup_item, R.id.tv_menu_popup, menuItems));

    }

    /**
     * 切换menu显示状态
     */
    public void toggleMenu(View parent) {
        if (!isShowing()) {
            if(itemClickListener != null) {
                menuList.setOnItemClickListener(itemClickListener);
            }
            // Gravity RIGHT|TOP with zero offsets pins the popup to the top-right corner of the
            // window that holds parent.
            showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 0, 0);
        } else {
            dismiss();
        }
    }


}
