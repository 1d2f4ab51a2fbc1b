/*
 * Checks and requests the runtime permissions the splash screen needs, grouped as location (coarse
 * and fine), phone state and storage (read and write). Each isXDenied method reports true when any
 * permission in its group is denied, and getPermissionStatus folds the three groups into -1 for
 * any denial or 0 when all are granted. requestAllPermissions asks for all five at once, only when
 * something is missing, and the answer is delivered to the activity's onRequestPermissionsResult.
 * The rationale methods mirror the same groups so the caller can choose between asking again and
 * sending the user to the settings screen.
 */
package com.callelin.routefinder.splash_screen;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;

public class PermissionHelper {

    /**
     * The context is used for permission checks and the activity for requests and rationale
     * queries; the splash screen passes itself as both.
     */
    private Context context;
    private AppCompatActivity activity;
    private int deniedValue = PackageManager.PERMISSION_DENIED;

    public PermissionHelper(Context context, AppCompatActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Returns -1 if any group is denied and 0 otherwise; callers compare against exactly these two
     * values.
     */
    int getPermissionStatus() {
        if (isLocationPermissionDenied() || isPhonePermissionDenied() || isStoragePermissionDenied()) {
            return -1;
        } else return 0;
    }

    //request permissions
    public void requestAllPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (getPermissionStatus() == -1) {
            // The request code 28 is not checked by the activity's result handler, which re-reads
            // the live permission state instead.
            android.support.v4.app.ActivityCompat.requestPermissions(activity, permissions, 28);
        }
    }

    //check permissions, each returns true when any of its permissions is denied
    public boolean isLocationPermissionDenied() {
        int coarsePermission = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int pinPointPermission = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

        if (coarsePermission == deniedValue || pinPointPermission == deniedValue)
            return true;
        else
            return false;
    }

    public boolean isPhonePermissionDenied() {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == deniedValue;
    }

    public boolean isStoragePermissionDenied() {
        int readPermission = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (readPermission == deniedValue || writePermission == deniedValue)
            return true;
        else return false;
    }

    //check rationale for all permission
    boolean shouldShowLocationRationale() {
        // The platform answers false both before a permission was ever requested and once the user
        // has blocked further prompts, so a false from every group sends the caller to the
        // settings screen.
        boolean locationPermission = android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean pinPermission = android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        return locationPermission || pinPermission;
    }

    boolean shouldShowPhoneRationale() {
        return android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE);
    }

    boolean shouldShowStorageRationale() {
        boolean readPermission = android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean writePermission = android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readPermission || writePermission;

    }

    /**
     * True if any group wants a rationale; the caller uses it to pick the snackbar that asks again
     * over the one that opens settings.
     */
    public boolean shouldShowAnyRationale() {
        return (shouldShowLocationRationale() || shouldShowPhoneRationale() || shouldShowStorageRationale());
    }
}
