/*
 * Opens one private SharedPreferences file by name through App.context and exposes it both
 * statically and through a shared instance, so every caller reads and writes the same store. No
 * method caches the preferences object; each call asks the context again.
 */
package com.raltatia.datacollection.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltatia.datacollection.App;

/**
 * The SDK's own SharedPreferences file.
 */
public class PreferencesHelper {
    static final String PREFERENCES_NAME = "datacollection_preferences";
    /**
     * Created eagerly with the class; it holds no state, and every read goes through
     * getPreferences.
     */
    private static final PreferencesHelper instance = new PreferencesHelper();

    public static PreferencesHelper getInstance() {
        return instance;
    }

    public static SharedPreferences getPreferences() {
        return App.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored client credentials, as ApiClient.saveClient writes them; null when none is saved.
     */
    public static String getClientKey() {
        // The key string must match the one the writer uses, or this always returns null.
        return getPreferences().getString("key_client_key", null);
    }

    /**
     * The sending preference used until one is stored: 0, upload on Wi-Fi only.
     */
    public static int getDefaultPreference() {
        return 0;
    }

    public String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public SharedPreferences.Editor edit() {
        // Changes made on the returned editor persist only after the caller calls apply or commit
        // on it.
        return getPreferences().edit();
    }
}
