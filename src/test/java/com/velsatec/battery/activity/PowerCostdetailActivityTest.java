/*
 * Covers the power-use list and the hint popup it leads to. RunningApps shadows the running-app
 * lookup, and give sets which apps exist: SEVERAL yields four rows and an empty array yields the
 * empty view. The first test reads every row's percentage, checks one row by name and share, and
 * opens that app's system details page. It then expects PopupActivity to follow after a short
 * delay and leaves through the back icon. The last test checks the hint's coloured span and its
 * three ways to close.
 */
package com.velsatec.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velsatec.battery.R;
import com.velsatec.battery.home.RunningApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningApps.class)
public class PowerCostdetailActivityTest {

    @Test
    public void listShowsEveryRunningAppWithItsShareAndARowOpensDetailsThenTheHint() {
        RunningApps.give(RuntimeEnvironment.getApplication(), RunningApps.SEVERAL);
        PowerCostdetailActivity activity = Robolectric.buildActivity(PowerCostdetailActivity.class).setup().get();

        assertEquals("Power use details", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_rank_empty).getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.power_lv);
        ListAdapter adapter = list.getAdapter();
        assertEquals(4, adapter.getCount());
        int sum = 0;
        View second = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built straight from the adapter, so the test does not depend on how many
            // rows the list has laid out.
            View row = adapter.getView(i, null, list);
            String percent = ((TextView) row.findViewById(R.id.tv_light)).getText().toString();
            // Each share is shown as a whole number with a percent sign, so "29%" parses to 29.
            sum += Integer.parseInt(percent.replace("%", ""));
            if (i == 1) {
                second = row;
                assertEquals("Chat", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
                assertEquals("29%", percent);
            }
        }
        // The shares may add up to slightly more than 100. The range allows one extra point per
        // row, so with four rows any sum from 100 to 104 passes.
        assertTrue("sum " + sum, sum >= 100 && sum <= 100 + adapter.getCount());

        // The close button on the Chat row opens the system details page for com.example.chat.
        second.findViewById(R.id.app_close_btn).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.chat", details.getDataString());
        // PopupActivity starts only after a delay, so 600 ms of looper time pass before it is
        // looked for.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(PopupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noRunningAppsShowsTheEmptyView() {
        RunningApps.give(RuntimeEnvironment.getApplication(), new Object[0][]);
        PowerCostdetailActivity activity = Robolectric.buildActivity(PowerCostdetailActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_rank_empty).getVisibility());
        assertEquals(0, ((ListView) activity.findViewById(R.id.power_lv)).getAdapter().getCount());
    }

    @Test
    public void hintColoursItsMiddleAndClosesByTheXBackOrATouchOutside() {
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class).setup().get();
        Spanned text = (Spanned) ((TextView) popup.findViewById(R.id.tv_stop)).getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // There must be exactly one coloured span, covering characters 5 up to 15 of the hint.
        assertEquals(5, text.getSpanStart(spans[0]));
        assertEquals(15, text.getSpanEnd(spans[0]));
        popup.findViewById(R.id.iv_close).performClick();
        assertTrue(popup.isFinishing());

        popup = Robolectric.buildActivity(PopupActivity.class).setup().get();
        popup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(popup.isFinishing());

        popup = Robolectric.buildActivity(PopupActivity.class).setup().get();
        // A touch at 10,10 lies inside the window and keeps it open. A touch at -500,-500 lies
        // outside and closes it.
        popup.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(!popup.isFinishing());
        popup.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -500, -500, 0));
        assertTrue(popup.isFinishing());
    }
}
