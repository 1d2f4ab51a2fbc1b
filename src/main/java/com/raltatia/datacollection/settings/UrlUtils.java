package com.raltatia.datacollection.settings;

import okhttp3.HttpUrl;

public class UrlUtils {
    /**
     * The http or https URL in the text, or null when it is none.
     */
    public static HttpUrl parse(String url) {
        return HttpUrl.parse(url);
    }

    public static boolean isValid(HttpUrl url) {
        return url != null;
    }
}
