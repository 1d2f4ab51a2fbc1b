/*
 * Checks a permission for App.context through the support PermissionChecker, which reports an
 * app-op denial with its own result code.
 */
package com.raltatia.datacollection.permissions;

import com.raltatia.datacollection.App;

public class ModernPermissionChecker implements PermissionChecker {

  @Override public final int checkPermission(String permission) {
    return android.support.v4.content.PermissionChecker.checkSelfPermission(App.context, permission);
  }
}
