/*
 * Finishes the screen when the clicked view is backButton. Subclasses assign backButton and the
 * title views and set this class as the listener; any other click does nothing here.
 */
package com.velsatec.battery.base;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The screens' title bar: a back button that finishes the screen, and its title.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    protected ImageView backButton;
    protected TextView titleText;
    protected TextView titleView;

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }
}
