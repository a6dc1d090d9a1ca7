/*
 * Shows current weather for the device's network location on a card that stays hidden until
 * weather data has been cached. showLocalWeather(false) first displays the JSON cached under
 * preference_weather. It then starts a chain of three asynchronous requests: an IP lookup, a
 * location search by that IP, and a current-conditions query by the returned location key. The
 * conditions step fills the shared weatherInfo, stores it as JSON and calls
 * showLocalWeather(true), which redraws from the cache without starting another round. Tapping the
 * logo opens the weather page link kept in currentWeatherUrl.
 */
package com.velsatec.battery.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velsatec.battery.ApiConfig;
import com.velsatec.battery.MainApplication;
import com.velsatec.battery.R;
import com.velsatec.battery.analytics.AnalyticsHelper;
import com.velsatec.battery.util.IoUtils;
import com.velsatec.battery.util.PrefUtils;
import com.velsatec.battery.model.WeatherInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherCard extends LinearLayout implements View.OnClickListener {
    private ImageView ivWeatherIcon;
    private ImageView ivAccLogo;
    private TextView tvWeatherLocation;
    private TextView tvWeatherUpdatetime;
    private TextView tvWeatherValue;
    private TextView tvWeatherTemperature;
    private TextView tvWeatherReal;
    private Context context;
    /**
     * Shared by the request callbacks: the location step creates it and the conditions step fills
     * it. It is created only once, so the city name from the first search is kept on later
     * refreshes.
     */
    private WeatherInfo weatherInfo = null;
    /**
     * Stays empty until showWeather runs, so logo taps before then are ignored.
     */
    public String currentWeatherUrl = "";
    private Tracker mTracker;

    /**
     * Query suffix that showWeather appends to the page link to build currentWeatherUrl.
     */
    public static final String ACC_URL_KEY = "?day=1&unit=c&partner=YOUR_PARTNER_ID";

    public WeatherCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public WeatherCard(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor also runs this setup. The card starts GONE and becomes visible
     * only when cached weather is shown.
     */
    public WeatherCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_weather_card, this, true);
        initView(context);
        setVisibility(View.GONE);

        // Throws ClassCastException unless the context is an Activity whose application is
        // MainApplication.
        MainApplication application = (MainApplication) ((Activity) context).getApplication();
        mTracker = application.getTracker();
    }



    private void initView(Context context) {
        ivWeatherIcon = (ImageView) findViewById(R.id.iv_weather_icon);
        ivAccLogo = (ImageView) findViewById(R.id.iv_weather_logo);
        tvWeatherLocation = (TextView) findViewById(R.id.tv_weather_location);
        tvWeatherUpdatetime = (TextView) findViewById(R.id.tv_weather_updatetime);
        tvWeatherValue = (TextView) findViewById(R.id.tv_weather_value);
        tvWeatherTemperature = (TextView) findViewById(R.id.tv_weather_temperature);
        tvWeatherReal = (TextView) findViewById(R.id.tv_weather_real);

        ivAccLogo.setOnClickListener(this);
    }


    private void requestWeatherLocation(String ip) {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        client.get(ApiConfig.url(String.format("https://apidev.accuweather.com/locations/v1/search?q=%1$s&apikey=YOUR_ACCUWEATHER_API_KEY", ip)), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONArray response) {
                super.onSuccess(statusCode, response);

                if (response != null) {
                    try {
                        // Only the first search result is used. An empty array makes getJSONObject
                        // throw, which is caught and ends the chain with nothing new shown.
                        JSONObject jsonObject = response.getJSONObject(0);
                        String locationKey = jsonObject.getString("Key");
                        String localizedName = jsonObject.getString("LocalizedName");

                        if (weatherInfo == null) {
                            weatherInfo = new WeatherInfo();
                            weatherInfo.city = localizedName;
                        }
                        requestWeatherConditions(locationKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            // A failure at any step only reaches the superclass handler, so the card keeps
            // whatever was shown from the cache.
            @Override
            public void onFailure(Throwable error, JSONObject errorResponse) {
                super.onFailure(error, errorResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void requestIP() {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        client.get(ApiConfig.url("https://geo.vendor.example/geo-api/ipLookup"), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                try {
                    // getString throws JSONException when the field is absent, which ends the
                    // chain here; an empty value also stops it.
                    String ip = response.getString("ip");
                    if (!TextUtils.isEmpty(ip)) {
                        requestWeatherLocation(ip);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error, JSONObject errorResponse) {
                super.onFailure(error, errorResponse);
            }
        });
    }

    private void requestWeatherConditions(String locationKey) {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        client.get(ApiConfig.url(String.format("https://apidev.accuweather.com/currentconditions/v1/%1$s.json?language=en&apikey=YOUR_ACCUWEATHER_API_KEY&details=true", locationKey)), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONArray response) {
                super.onSuccess(statusCode, response);
                if (response != null) {
                    try {
                        // Reads the first observation. Both temperatures come from their Metric
                        // objects, and jsonObject is reused to step into RealFeelTemperature.
                        JSONObject jsonObject = response.getJSONObject(0);
                        String updateTime = jsonObject.getString("LocalObservationDateTime");
                        String weatherText = jsonObject.getString("WeatherText");
                        int weatherIcon = jsonObject.getInt("WeatherIcon");
                        String mobileLink = jsonObject.getString("MobileLink");
                        JSONObject temperatureObj = jsonObject.getJSONObject("Temperature");
                        JSONObject metricObj = temperatureObj.getJSONObject("Metric");
                        String temperature = metricObj.getString("Value");

                        jsonObject = jsonObject.getJSONObject("RealFeelTemperature");
                        metricObj = jsonObject.getJSONObject("Metric");
                        String realTemperature = metricObj.getString("Value");

                        // The location step always sets weatherInfo before sending this request.
                        // The data reaches the screen only through the cache: it is serialized,
                        // stored, then read back by showLocalWeather(true), where true keeps the
                        // chain from starting again.
                        if (weatherInfo != null) {
                            weatherInfo.updateTime = updateTime;
                            weatherInfo.weatherIcon = weatherIcon;
                            weatherInfo.weatherText = weatherText;
                            weatherInfo.temperature = temperature;
                            weatherInfo.realTemperature = realTemperature;
                            weatherInfo.mobileLink = mobileLink;
                            String weatherInfoJsonStr = JSON.toJSONString(weatherInfo);
                            PrefUtils.putString(context, "preference_weather", weatherInfoJsonStr);

                            showLocalWeather(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(Throwable error, JSONObject errorResponse) {
                super.onFailure(error, errorResponse);
            }
        });
    }

    private void showWeather(WeatherInfo weatherInfo) {
        if (weatherInfo != null) {
            // Stored for onClick, which opens it only if it parses to an http or https URI.
            currentWeatherUrl = weatherInfo.mobileLink + ACC_URL_KEY;
            setVisibility(View.VISIBLE);
            // Icon files are read from assets; a null bitmap is skipped, leaving the previous
            // image in place.
            String weatherIconName = getWeatherIconName(weatherInfo.weatherIcon);
            Bitmap bitmap = IoUtils.loadAssetBitmap(getContext(), weatherIconName);
            if (bitmap != null) {
                ivWeatherIcon.setImageBitmap(bitmap);
            }
            tvWeatherLocation.setText(weatherInfo.city);
            // This raw time is replaced a few lines below by the formatted update string.
            tvWeatherUpdatetime.setText(weatherInfo.updateTime);
            tvWeatherValue.setText(weatherInfo.weatherText);
            String temp = weatherInfo.getTemperature(weatherInfo.temperature) + getResources().getString(R.string.weather_temperature_mark);
            tvWeatherTemperature.setText(temp);
            String time = weatherInfo.getUpdateTime(weatherInfo.updateTime);
            time = String.format(getResources().getString(R.string.update_weather_time), time);
            tvWeatherUpdatetime.setText(time);
            String realTemperature = String.format(getResources().getString(R.string.weather_real_temperature_mark), weatherInfo.realTemperature);
            tvWeatherReal.setText(realTemperature);
        }
    }

    public void showLocalWeather(boolean isRequested) {
        // Parses into a local WeatherInfo, separate from the field the requests fill.
        String weatherJsonStr = PrefUtils.getString(context,
                "preference_weather");
        if (!TextUtils.isEmpty(weatherJsonStr)) {
            setVisibility(View.VISIBLE);
            WeatherInfo weatherInfo = com.alibaba.fastjson.JSONObject.parseObject(weatherJsonStr, WeatherInfo.class);
            showWeather(weatherInfo);
        }

        // Only a call with false starts the network chain; the conditions callback passes true.
        if (!isRequested) {
            requestIP();
        }
    }

    public String getWeatherIconName(int no) {
        // Pads single digits to two: 7 gives acc_07.png and 12 gives acc_12.png.
        return no < 10 ? "acc_0" + no + ".png" : "acc_" + no + ".png";
    }

    @Override
    public void onClick(View v) {
        if (v == ivAccLogo) {
            if (context != null && !TextUtils.isEmpty(currentWeatherUrl)) {
                Uri uri = Uri.parse(currentWeatherUrl);
                String scheme = uri.getScheme();
                // Links with any other scheme, or none at all, are not opened.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                    AnalyticsHelper.sendEvent(mTracker, "homeAccuWeather");
                }
            }
        }
    }
}
