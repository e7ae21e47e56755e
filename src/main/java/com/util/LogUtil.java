/*
 * Writes error and debug messages to the Android log under MaApplication's tag.
 */
package com.util;

import android.util.Log;

import com.MaApplication;

public class LogUtil {
    public static void e(String msg) {
        Log.e(MaApplication.TAG, msg);
    }

    public static void d(String msg) {
        Log.d(MaApplication.TAG, msg);
    }
}
