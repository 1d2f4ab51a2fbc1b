package com.raltatia.datacollection;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * The SDK's process-wide context. The SDK's init sets both fields before any measurement or
 * location singleton runs: context is the application context, instance wraps it.
 */
public class App extends ContextWrapper {
    public static Context context;
    public static App instance;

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
}
