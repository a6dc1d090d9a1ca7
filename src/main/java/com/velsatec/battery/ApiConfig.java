/*
 * Holds the update-check URL and the rewrite that is applied to server URLs.
 */
package com.velsatec.battery;

public class ApiConfig {
    /**
     * The one server setting: the system property battery.server (such as http://127.0.0.1:18080)
     * takes the place of the scheme, host and port of every server URL; unset, the URLs stay.
     */
    public static String url(String given) {
        String server = System.getProperty("battery.server");
        if (server == null || server.isEmpty()) {
            return given;
        }
        // For checkAppVersionUrl, pathStart lands on /api, so the result is the server value plus
        // /api/checkAppVersion. With no slash after the host, the result is the server value plus
        // /.
        int hostStart = given.indexOf("://") + 3;
        int pathStart = given.indexOf('/', hostStart);
        return server + (pathStart < 0 ? "/" : given.substring(pathStart));
    }

    public static final String checkAppVersionUrl = "http://update.example/api/checkAppVersion";
}
