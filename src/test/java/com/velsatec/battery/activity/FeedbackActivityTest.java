/*
 * Exercises the feedback screen against the local feedback server started by StubServers. Each
 * test first notes how many submissions FeedbackServer has already recorded, so it reads only
 * entries added by its own click and leftovers from earlier tests do not matter. One test fills
 * both fields and checks that the server receives the text, the contact and the package name, and
 * that the screen then closes with a success toast. The other checks that blank advice and a
 * missing network each stop the submission with their own toast.
 */
package com.velsatec.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.velsatec.battery.MainThread;
import com.velsatec.battery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.FeedbackServer;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private FeedbackActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @Test
    public void feedbackReachesServerAndCloses() throws Exception {
        // This is the index of the entry this submission will add, and it is read back below with
        // get(before).
        int before = FeedbackServer.received.size();
        ((EditText) activity.findViewById(R.id.feedback_advice)).setText("Battery drains fast");
        ((EditText) activity.findViewById(R.id.feedback_email)).setText("me@example.com");
        activity.findViewById(R.id.btn_feedback_submit).performClick();
        // The screen finishes only after the send, so finishing is the signal to read the server's
        // record. The wait is bounded by 10000.
        assertTrue(MainThread.runUntil(activity::isFinishing, 10000));
        Map<String, String> sent = FeedbackServer.received.get(before);
        assertEquals("Battery drains fast", sent.get("contents"));
        assertEquals("me@example.com", sent.get("contactWay"));
        assertEquals("com.velsatec.battery", sent.get("sources"));
        assertEquals(activity.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankAdviceOrNoNetworkShowsToastAndSendsNothing() throws Exception {
        int before = FeedbackServer.received.size();
        ((EditText) activity.findViewById(R.id.feedback_advice)).setText("   ");
        activity.findViewById(R.id.btn_feedback_submit).performClick();
        // No request is expected here, so draining the main looper is enough before reading the
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.feedback_advice_not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(before, FeedbackServer.received.size());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the submission must stop. The advice below is not blank, so only
        // the network rule can block it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((EditText) activity.findViewById(R.id.feedback_advice)).setText("Offline advice");
        activity.findViewById(R.id.btn_feedback_submit).performClick();
        MainThread.run(300);
        assertEquals(activity.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(before, FeedbackServer.received.size());
    }
}
