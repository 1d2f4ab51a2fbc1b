/*
 * Tells whether device location is switched on; GoogleLocationSource uses it on each connect to
 * set the stored location flag.
 */
package com.raltatia.datacollection.measurements.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

class LocationModeChecker {

    private Context context;

    @SuppressWarnings("SameParameterValue")
    public LocationModeChecker(Context context) {
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressWarnings("deprecation")
    public final boolean isLocationModeEnabled() {
        if (context == null) {
            return false;
        }
        // From KitKat on, the single location-mode setting is read, and any mode other than off
        // counts as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            try {
                // Before KitKat, the allowed-providers string is read, and an empty or null list
                // means location is off.
                String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                return !TextUtils.isEmpty(locationProviders);
            } catch (Exception e) {
                // Any failure while reading counts as disabled.
                return false;
            }
        }
    }
}
