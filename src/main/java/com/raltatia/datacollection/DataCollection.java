package com.raltatia.datacollection;

import android.content.Context;
import android.text.TextUtils;

import com.raltatia.datacollection.auth.ApiClient;
import com.raltatia.datacollection.auth.ApiKey;
import com.raltatia.datacollection.auth.ApiKeyException;
import com.raltatia.datacollection.auth.ClientNotFoundException;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.settings.CommonUtils;
import com.raltatia.datacollection.settings.PreferencesHelper;

/**
 * The SDK's entry points for the app: init(context, key, enabledByDefault) initialises it,
 * startCollection(context) starts collection and stopCollection(context) stops it. Whether
 * collection is on is kept across restarts.
 */
public class DataCollection {
    static final String PREF_COLLECTION_ENABLED = "collection_enabled";

    /**
     * Decodes the key and saves its client, starts reporting crashes to the client's crash URL,
     * then arms the routines when collection is on (as it is until stopped, when
     * enabledByDefault). True in the SDK's own background process, where
     * the app's own set-up must not run.
     */
    public static boolean init(Context context, ApiKey apiKey, boolean enabledByDefault)
            throws ClientNotFoundException, ApiKeyException {
        App.init(context);
        ClientConfig config = ApiClient.decodeApiKey(apiKey);
        if (TextUtils.isEmpty(config.clientId)) {
            throw new ClientNotFoundException("The API key names no client");
        }
        ApiClient.saveClient(config);
        CommonUtils.initCrashCatcher();
        if (PreferencesHelper.getPreferences().getBoolean(PREF_COLLECTION_ENABLED, enabledByDefault)) {
            RoutineService.arm();
        }
        return CommonUtils.isInNdcProcess(context);
    }

    public static void startCollection(Context context) throws ClientNotFoundException {
        setCollectionEnabled(context, true);
        RoutineService.arm();
    }

    public static void stopCollection(Context context) throws ClientNotFoundException {
        setCollectionEnabled(context, false);
        RoutineService.disarm();
    }

    private static void setCollectionEnabled(Context context, boolean enabled) throws ClientNotFoundException {
        App.init(context);
        if (TextUtils.isEmpty(ApiClient.getInstance().getClientId())) {
            throw new ClientNotFoundException("No client is saved: init the SDK with the app's API key first");
        }
        PreferencesHelper.getPreferences().edit().putBoolean(PREF_COLLECTION_ENABLED, enabled).apply();
    }
}
