/*
 * Checks the home screen's ranking card, using the RunningApps shadow to supply processes,
 * installed packages and memory. One test reads the top three names and their percentages, then
 * clicks a row. Clicking opens the app's details settings, then after a delay opens the popup
 * activity, and the back row opens the cost details screen. The other test drives the activity
 * lifecycle and counts the card's queued polls with BatteryHistoryCardTest.pending.
 */
package com.velsatec.battery.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.velsatec.battery.R;
import com.velsatec.battery.activity.HomeActivity;
import com.velsatec.battery.activity.PopupActivity;
import com.velsatec.battery.activity.PowerCostdetailActivity;
import com.velsatec.battery.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningApps.class)
public class RankCardTest {

    @Test
    public void rankCardShowsTheTopThreeAndARowOpensDetailsThenTheHint() {
        RunningApps.give(RuntimeEnvironment.getApplication(), RunningApps.SEVERAL);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_rank).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_rank_empty).getVisibility());
        int[] names = {R.id.tv_rank_1, R.id.tv_rank_2, R.id.tv_rank_3};
        int[] closes = {R.id.iv_rank_close_1, R.id.iv_rank_close_2, R.id.iv_rank_close_3};
        String[] expected = {"Maps", "Chat", "Music"};
        // 10500 = 6000 + 3000 + 1000 + 500, the Maps, Chat, Music and Notes rows; the Media and
        // chat:push rows are not counted. For Maps that is 6000 × 100 / 10500 ≈ 57.14.
        double[] percent = {6000 * 100.0 / 10500, 3000 * 100.0 / 10500, 1000 * 100.0 / 10500};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], ((TextView) activity.findViewById(names[i])).getText().toString());
            assertEquals(percent[i], ((AppInfo) activity.findViewById(closes[i]).getTag()).percentage, 0.01);
        }

        // Clicks the second row's close icon, which is Chat.
        activity.findViewById(R.id.iv_rank_close_2).performClick();
        // After 300 ms only the details screen for Chat's package has started.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.chat", details.getDataString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // After another 600 ms the popup activity starts.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(PopupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.rl_back).performClick();
        assertEquals(PowerCostdetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rankingPollsOnceHoweverOftenTheScreenResumesAndStopsWhenItCloses() {
        RunningApps.give(RuntimeEnvironment.getApplication(), RunningApps.SEVERAL);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        RankCard card = controller.get().findViewById(R.id.rank_card);
        ShadowLooper.idleMainLooper();
        // Two pause and resume cycles, to check that resuming does not add a second poll.
        controller.pause().resume().pause().resume();
        ShadowLooper.idleMainLooper();
        // Counts posts of the card's getRunningApps runnable that are waiting in the main queue.
        assertEquals(1, BatteryHistoryCardTest.pending(card, "getRunningApps"));

        controller.pause().stop().destroy();
        // Once the activity is destroyed, no poll is left waiting.
        assertEquals(0, BatteryHistoryCardTest.pending(card, "getRunningApps"));
    }
}
