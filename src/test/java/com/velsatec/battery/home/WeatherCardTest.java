/*
 * Robolectric tests of WeatherCard, which shows local weather. One test runs the live chain
 * against the local StubServers. One reads a cached entry to check the update-time format. One
 * reads cached weather with the servers stopped. Each test builds a card on a bare Activity and
 * reads its TextViews by resource id, and cached weather passes through PrefUtils under
 * preference_weather, which the live chain writes and the other two tests fill by hand.
 */
package com.velsatec.battery.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsatec.battery.MainThread;
import com.velsatec.battery.R;
import com.velsatec.battery.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubserver.StubServers;
import stubserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherCardTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Started before every test. cachedWeatherShownWithServersDown stops them and starts them
        // again in its finally block, so later tests still find them running.
        StubServers.start();
        // setup() drives the Activity through create, start and resume, so each card gets a
        // running Activity as its context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A missing id makes findViewById give null, and getText() then throws, failing the test at
     * that line.
     */
    private String text(WeatherCard card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** IP lookup -> location of the app's own address -> its conditions, cached and shown. */
    @Test
    public void chainFromOwnAddressFillsAndCachesTheCard() throws Exception {
        WeatherCard card = new WeatherCard(activity, null);
        // A fresh card starts hidden, and the tests expect it to turn VISIBLE only once it has
        // weather to show.
        assertEquals(View.GONE, card.getVisibility());
        card.showLocalWeather(false);
        // runUntil pumps the main thread until the condition holds or 10000 ms pass. Its result is
        // asserted so that a timeout fails here rather than on the text checks below.
        assertTrue(MainThread.runUntil(() -> card.getVisibility() == View.VISIBLE, 10000));
        assertEquals("Loopback City", text(card, R.id.tv_weather_location));
        assertEquals("Partly sunny", text(card, R.id.tv_weather_value));
        assertEquals("23°C", text(card, R.id.tv_weather_temperature));
        assertEquals("RealFeel® 25.1°", text(card, R.id.tv_weather_real));
        // Only the shape is checked, since the observation time comes from the server: a two-digit
        // hour and minute, then a lowercase am or pm.
        assertTrue(text(card, R.id.tv_weather_updatetime).matches("Updated \\d\\d:\\d\\d [ap]m"));
        assertNotNull(((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_weather_icon)).getDrawable()).getBitmap());
        // WeatherServer records request paths, and this checks that a current-conditions call was
        // made for location key 2331998.
        assertTrue(WeatherServer.requests.stream().anyMatch(r -> r.startsWith("/currentconditions/v1/2331998.json")));
        // The fetched result is written back as JSON under preference_weather, the same key the
        // cached tests fill by hand.
        assertTrue(PrefUtils.getString(activity, "preference_weather").contains("Loopback City"));
    }

    /** The update time reads on a 12-hour clock with the observation's own am or pm. */
    @Test
    public void updateTimeShowsTheObservationsHalfOfTheDay() {
        // 15:30 must read 03:30 pm and 09:30 must read 09:30 am, so the hour runs 01 to 12 with a
        // leading zero.
        assertEquals("Updated 03:30 pm", cachedUpdateTime(15));
        assertEquals("Updated 09:30 am", cachedUpdateTime(9));
    }

    private String cachedUpdateTime(int hour) {
        Calendar observed = Calendar.getInstance();
        observed.set(Calendar.HOUR_OF_DAY, hour);
        observed.set(Calendar.MINUTE, 30);
        // The Z in the pattern writes the default zone's offset, so reading the time back in the
        // same zone gives the hour that was set.
        String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(observed.getTime());
        // This JSON has no realTemperature or mobileLink, unlike the server-down test, and the
        // update time must still be filled from it.
        PrefUtils.putString(activity, "preference_weather", "{\"city\":\"Tenville\",\"weatherIcon\":12,"
                + "\"weatherText\":\"Showers\",\"temperature\":\"17.2\",\"updateTime\":\"" + time + "\"}");
        WeatherCard card = new WeatherCard(activity, null);
        // The text is read straight after this call with no main-thread pumping, so with true the
        // cached weather must be applied synchronously.
        card.showLocalWeather(true);
        return text(card, R.id.tv_weather_updatetime);
    }

    /** With the servers down, a new card shows the cached weather at once and keeps it. */
    @Test
    public void cachedWeatherShownWithServersDown() throws Exception {
        PrefUtils.putString(activity, "preference_weather",
                "{\"city\":\"Tenville\",\"weatherIcon\":12,\"weatherText\":\"Showers\",\"temperature\":\"17.2\","
                        + "\"realTemperature\":\"15.9\",\"mobileLink\":\"http://x/weather\",\"updateTime\":\"2026-01-02T09:30:00+0000\"}");
        // Stopped after the cache is written and before the card is built, so any refresh the card
        // tries cannot reach a server.
        StubServers.stop();
        try {
            WeatherCard card = new WeatherCard(activity, null);
            card.showLocalWeather(false);
            // Pumps the main thread for 1500 ms so a failed refresh has time to settle, and the
            // cached values must survive it.
            MainThread.run(1500);
            assertEquals(View.VISIBLE, card.getVisibility());
            assertEquals("Tenville", text(card, R.id.tv_weather_location));
            assertEquals("Showers", text(card, R.id.tv_weather_value));
            // The stored 17.2 shows as 17°C, so the temperature is displayed as a whole number of
            // degrees.
            assertEquals("17°C", text(card, R.id.tv_weather_temperature));
        } finally {
            StubServers.start();
        }
    }
}
