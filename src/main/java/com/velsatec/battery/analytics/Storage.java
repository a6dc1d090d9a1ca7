/*
 * Builds the app's directory paths under external storage. appDir and cacheDir end in a slash, so
 * file names can be appended directly.
 */
package com.velsatec.battery.analytics;

import android.os.Environment;

public class Storage {

    public interface Dirs {

        public static final String externalDir = Environment
                .getExternalStorageDirectory().toString();

        public static final String appDir = externalDir + "/Rlkbattery/";

        public static final String cacheDir = appDir + "cache/";

    }

}
