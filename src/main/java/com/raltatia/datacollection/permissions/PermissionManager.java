/*
 * Chooses one permission checker when its single instance is created and answers every query
 * through it. Location counts as granted with either fine or coarse access. A Wi-Fi scan needs
 * CHANGE_WIFI_STATE plus location.
 */
package com.raltatia.datacollection.permissions;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionManager {

  private final PermissionChecker checker;

  private PermissionManager() {
    // Created only for its side effect of filling SdkInfo.targetSdk. If App.context is still null
    // at this point, the value stays -1 and the legacy checker is kept for the life of the
    // process.
    new SdkInfo();

    // apps targeting 22 or lower on Marshmallow+ use the modern checker
    final boolean useModernChecker = SdkInfo.targetSdk != -1
        && SdkInfo.targetSdk <= Build.VERSION_CODES.LOLLIPOP_MR1
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    checker = useModernChecker ? new ModernPermissionChecker() : new LegacyPermissionChecker();
  }

  public static PermissionManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public final boolean isGranted(String permission) {
    return checker.checkPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

  public final int checkPermission (String permission) {
    return checker.checkPermission(permission);
  }

  public final boolean hasLocationPermission() {
    return isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
  }

  public final boolean hasWifiScanPermission() {
    return isGranted(Manifest.permission.CHANGE_WIFI_STATE) && hasLocationPermission();
  }

  private static final class InstanceHolder {
    private static final PermissionManager INSTANCE = new PermissionManager();
  }
}
