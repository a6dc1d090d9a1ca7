/*
 * Builds AboutActivity and checks its version and title texts. The about button must start a view
 * intent for the terms page, and the back icon must finish the screen.
 */
package com.velsatec.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.velsatec.battery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionOpensTermsAndGoesBack() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version text carries a leading space before the number.
        assertEquals(" 1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("About", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        activity.findViewById(R.id.text_about_btn).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://browser.example/phoenix-api/mobile/about", terms.getDataString());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
