/*
 * Callers compare the result with PackageManager.PERMISSION_GRANTED to tell whether the permission
 * is granted.
 */
package com.raltatia.datacollection.permissions;

/**
 * Checks one runtime permission; the result is a PackageManager permission constant.
 */
public interface PermissionChecker {
    int checkPermission(String permission);
}
