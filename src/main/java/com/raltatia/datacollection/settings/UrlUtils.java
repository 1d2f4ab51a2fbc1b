/*
 * Thin helpers over OkHttp's HttpUrl for parsing and checking URLs, and over javax.crypto for
 * signing a request body. parse and isValid work as a pair: a null from parse is what marks the
 * text as not a usable URL.
 */
package com.raltatia.datacollection.settings;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Request;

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

    /**
     * Adds the X-SIGNATURE header: the Base64 HMAC-SHA256 of the exact body bytes under the key.
     */
    public static void signRequest(byte[] body, Request.Builder request, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The key string's UTF-8 bytes are the HMAC secret; the caller must sign exactly the
            // bytes it sends, or the receiver's digest will differ.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // NO_WRAP keeps the Base64 text on one line, since a line break is not allowed inside
            // a header value.
            request.header("X-SIGNATURE", Base64.encodeToString(mac.doFinal(body), Base64.NO_WRAP));
        } catch (GeneralSecurityException ignored) {
        }
    }
}
