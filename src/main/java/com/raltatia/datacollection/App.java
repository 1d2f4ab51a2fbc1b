package com.raltatia.datacollection;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import okhttp3.OkHttpClient;

/**
 * The SDK's process-wide context. The SDK's init sets both fields before any measurement or
 * location singleton runs: context is the application context, instance wraps it.
 */
public class App extends ContextWrapper {
    public static Context context;
    public static App instance;
    private static OkHttpClient httpClient;

    private App(Context base) {
        super(base);
    }

    /**
     * An Application is kept as it is; any other context is replaced by its application context,
     * so an Activity or Service is not held globally.
     */
    public static void init(Context ctx) {
        context = ctx instanceof Application ? ctx : ctx.getApplicationContext();
        instance = new App(context);
    }

    /**
     * The one HTTP client that the SDK's requests share.
     */
    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    public static boolean isStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
