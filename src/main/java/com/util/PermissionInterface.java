/*
 * Supplies PermissionHelper's permission list and request code, and receives the outcome.
 */
package com.util;

public interface PermissionInterface {
    String[] getPermissions();

    int getPermissionsRequestCode();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
