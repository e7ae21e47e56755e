package com.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.pelvovik.R;

public class PermissionUtil {
    /** The user agreement and the notice of the permissions the app asks for. */
    public static void showUserDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.util_agreement_title)
                .setMessage(R.string.util_agreement_text)
                .setPositiveButton(R.string.all_decided, null)
                .show();
    }
}
