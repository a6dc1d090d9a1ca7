package com.velsatec.battery.base;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Base of the screens that hold fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {

    public FragmentManager f() {
        return getSupportFragmentManager();
    }
}
