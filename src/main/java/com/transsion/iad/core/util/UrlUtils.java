/*
 * Appends query parameters to a URL, adding ? unless one is already present and & after that.
 * Example: "a" with x=1 and y=null gives "a?x=1&y=". Entries with a null name are skipped, and
 * names and values are not encoded.
 */
package com.transsion.iad.core.util;

import com.transsion.iad.core.net.HttpHeader;

import java.util.ArrayList;

public class UrlUtils {

    public static String appendParams(String url, ArrayList<HttpHeader> parameters) {
        if (parameters != null && !parameters.isEmpty()) {
            for (HttpHeader param : parameters) {
                if (param.name != null) {
                    if (!url.contains("?")) {
                        url = url + "?";
                    } else {
                        url = url + "&";
                    }

                    if (param.value == null)
                        url = url + param.name + "=";
                    else
                        url = url + param.name + "=" + param.value;
                }
            }
        }
        return url;
    }
}
