package com.raltatia.datacollection;

import android.util.Log;

import com.raltatia.datacollection.auth.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a crash report to the client's crash-report URL (ApiClient.sentryUrl).
 */
public class CrashReporterProvider {
    private static final CrashReporterProvider instance = new CrashReporterProvider();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static CrashReporterProvider getInstance() {
        return instance;
    }

    /**
     * Nothing is sent when no URL is saved or it cannot be reached.
     */
    void report(Throwable throwable) {
        String url = ApiClient.getInstance().sentryUrl;
        if (url == null || url.isEmpty()) {
            return;
        }
        try {
            String body = new JSONObject()
                    .put("message", String.valueOf(throwable))
                    .put("stacktrace", Log.getStackTraceString(throwable))
                    .put("timestamp", System.currentTimeMillis())
                    .toString();
            Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
            Response response = App.getHttpClient().newCall(request).execute();
            response.close();
        } catch (IOException | JSONException | IllegalArgumentException ignored) {
        }
    }
}
