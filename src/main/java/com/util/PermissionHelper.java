/*
 * Asks the user for the permissions a PermissionInterface lists and reports one overall success or
 * failure back to it. requestPermissions checks each permission, and if all are already granted it
 * reports success at once with no system dialog. Otherwise it requests only the missing ones under
 * the interface's request code. The activity must pass its permission results to
 * requestPermissionsResult, which ignores other request codes by returning false.
 */
package com.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    private Activity m_activity;
    private PermissionInterface m_callback;

    public PermissionHelper(Activity activity, PermissionInterface callback) {
        m_activity = activity;
        m_callback = callback;
    }

    public void requestPermissions() {
        List<String> missing = new ArrayList<String>();
        for (String p : m_callback.getPermissions()) {
            if (ContextCompat.checkSelfPermission(m_activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            m_callback.requestPermissionsSuccess();
        } else {
            ActivityCompat.requestPermissions(m_activity, missing.toArray(new String[missing.size()]),
                    m_callback.getPermissionsRequestCode());
        }
    }

    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != m_callback.getPermissionsRequestCode()) {
            return false;
        }
        // An empty result array, as when the request is interrupted, counts as failure.
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) {
            granted &= r == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            m_callback.requestPermissionsSuccess();
        } else {
            m_callback.requestPermissionsFail();
        }
        return true;
    }
}
