/*
 * Holds the process-wide ad configuration and request factory in static fields. init must run
 * first. It stores the config, prepares the HTTP cache and action names, creates the
 * RequestFactory and sets the logger level. When no advertising id is saved yet, it also fetches
 * one on a background thread. Before init the getters return defaults: no request factory, no
 * context or files directory, test mode off and toasts on.
 */
package com.transsion.iad.core;

import android.content.Context;

import com.velsatec.battery.ApiConfig;
import com.transsion.log.Logger;
import com.transsion.iad.core.util.AdActionConstants;
import com.transsion.iad.core.util.AdIdClient;
import com.transsion.iad.core.util.PrefsHelper;
import com.transsion.iad.core.util.StringUtils;
import com.transsion.iad.core.internal.request.RequestFactory;
import com.transsion.iad.core.net.FlagHolder;
import com.transsion.iad.core.net.HttpLoader;

import java.io.File;

public class TAdManager {
    private static RequestFactory adManagerImpl;
    private static AdConfig config = null;

    public static boolean isTestMode() {
        return null == config ? false : config.testMode;
    }

    public static void init(final AdConfig adConfig) {
        config = adConfig;
        HttpLoader.initCache();
        AdActionConstants.init();
        adManagerImpl = new RequestFactory();

        if (null != config) {
            // Debug mode starts the logger with level 1, otherwise with level 0; a null config
            // skips logger setup entirely.
            if (config.debugMode) {
                Logger.init(config.appContext, 1);
            } else {
                Logger.init(config.appContext, 0);
            }
        }

        String GaId = PrefsHelper.getString("GaId","");
        // The lookup runs only while no id is saved, so a failed lookup is printed and simply
        // tried again on the next init. Callers reading the id right after init may still see an
        // empty value.
        if(StringUtils.isEmpty(GaId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        PrefsHelper.putString("GaId", AdIdClient.getAdIdInfo(adConfig.appContext).getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public static boolean isToastEnabled() {
        return null == config ? true : config.toastEnabled;
    }

    public static Context getAppContext() {
        return null == config ? null : config.appContext;
    }

    public static RequestFactory getAdManagerImpl() {
        return adManagerImpl;
    }

    public static File getExternalFilesDir(){
        return config == null ? null : config.filesDir;
    }

    public static String getAdApiUrl() {
        // The flag chooses between two server endpoints, and the chosen address is passed through
        // ApiConfig.url before it is returned.
        if (FlagHolder.getEnabled()) {
            return ApiConfig.url("http://php.adserver.example/revive-adserver/www/delivery/asyncspc_apk_api.php");
        } else {
            return ApiConfig.url("http://ads.adserver.example/revive/www/delivery/asyncspc_apk_api.php");
        }
    }

    /**
     * Its fields are private and have no setters, so after construction only TAdManager reads
     * them.
     */
    public static class AdConfig {
        private boolean debugMode = false;
        private boolean toastEnabled = true;
        private boolean testMode = false;
        private Context appContext = null;
        private File cacheDir = null;
        private File filesDir = null;

        public AdConfig(AdConfigBuilder builder) {
            debugMode = builder.debugMode;
            toastEnabled = builder.toastEnabled;
            testMode = builder.testMode;
            appContext = builder.appContext;
            cacheDir = builder.externalCacheDir;
            filesDir = builder.externalFilesDir;
        }
    }

    public static class AdConfigBuilder {
        private boolean debugMode = false;
        /**
         * The builder leaves toasts off by default, so a config built this way has toastEnabled
         * false unless setToastEnabled(true) is called. isToastEnabled still reports true while no
         * config is set.
         */
        private boolean toastEnabled = false;
        private boolean testMode = false;
        private Context appContext = null;
        private File externalCacheDir = null;
        private File externalFilesDir = null;

        /**
         * Captures the application context and the external cache and files directories at once.
         * Either directory is null when external storage is unavailable.
         */
        public AdConfigBuilder(Context context) {
            appContext = context.getApplicationContext();
            externalCacheDir = context.getExternalCacheDir();
            externalFilesDir= context.getExternalFilesDir(null);
        }

        public AdConfigBuilder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public AdConfigBuilder setToastEnabled(boolean toastEnabled) {
            this.toastEnabled = toastEnabled;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
