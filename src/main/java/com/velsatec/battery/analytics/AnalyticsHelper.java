/*
 * Wraps the analytics tracker. Events go out under the "action" category with the given name as
 * their action. Screen views set the tracker's screen name before sending, so the hit carries that
 * name.
 */
package com.velsatec.battery.analytics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsHelper {

    public static final void sendEvent(final Tracker tracker, String name) {
        tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("action")
                        .setAction(name)
                        .build()
        );
    }

    public static final void sendScreenView(final Tracker tracker, final String screenName) {
        // The screen name stays set on the tracker, so later hits from it carry the same name.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
