/*
 * Each getter and setter opens the same private preferences file through sp() and reads or writes
 * one key, so values outlive the process and this class holds no state.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.MaApplication;

/**
 * Login state kept in the app's one preferences file (named after the package, as MaApplication's
 * switches). What the login saves here is what PushUtil and NetProcess (auto-login) read back.
 */
public class SharedPreferencesUtil {
    private static final String KEY_PUSH_TOKEN = "MA_PUSH_TOKEN";
    private static final String KEY_AUTO_LOGIN = "MA_AUTO_LOGIN";
    private static final String KEY_FIRST_OPEN = "MA_FIRST_OPEN";
    private static final String KEY_LOGIN_ID = "MA_LOGIN_ID";
    private static final String KEY_USER_ID = "MA_USER_ID";
    private static final String KEY_PASSWORD = "MA_PASSWORD";
    private static final String KEY_USER_TYPE = "MA_USER_TYPE";
    private static final String KEY_UID = "MA_UID";
    private static final String KEY_REG_ADDRESS = "MA_REG_ADDRESS";
    private static final String KEY_REG_PORT = "MA_REG_PORT";

    /**
     * Looked up on every call from the application context, so MaApplication must have its context
     * before any method here runs.
     */
    private static SharedPreferences sp() {
        return MaApplication.getContext().getSharedPreferences(MaApplication.getAppPackageName(), Context.MODE_PRIVATE);
    }

    public static void savePushToken(String token) {
        // commit writes synchronously on the calling thread, so the next getter reads the new
        // value at once.
        sp().edit().putString(KEY_PUSH_TOKEN, token).commit();
    }

    public static boolean isAutoLogin() {
        // Auto-login stays off until saveAutoLogin(true) runs; AppUtil.unlogin sets it back to
        // false.
        return sp().getBoolean(KEY_AUTO_LOGIN, false);
    }

    public static void saveAutoLogin(boolean autoLogin) {
        sp().edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).commit();
    }

    public static boolean isFirstOpenApp() {
        // Defaults to true until saveFirstOpenApp(false) is stored, so a fresh install counts as a
        // first open.
        return sp().getBoolean(KEY_FIRST_OPEN, true);
    }

    public static void saveFirstOpenApp(boolean first) {
        sp().edit().putBoolean(KEY_FIRST_OPEN, first).commit();
    }

    public static int getLoginId() {
        // Returns 0 when no login id has been saved.
        return sp().getInt(KEY_LOGIN_ID, 0);
    }

    public static void saveLoginId(int id) {
        sp().edit().putInt(KEY_LOGIN_ID, id).commit();
    }

    public static String getUserId() {
        // Text values default to an empty string, not null, when unset.
        return sp().getString(KEY_USER_ID, "");
    }

    public static void saveUserId(String userId) {
        sp().edit().putString(KEY_USER_ID, userId).commit();
    }

    public static String getPassword() {
        return sp().getString(KEY_PASSWORD, "");
    }

    public static void savePassword(String password) {
        sp().edit().putString(KEY_PASSWORD, password).commit();
    }

    public static int getUserType() {
        return sp().getInt(KEY_USER_TYPE, 0);
    }

    public static void saveUserType(int type) {
        sp().edit().putInt(KEY_USER_TYPE, type).commit();
    }

    public static String getUid() {
        return sp().getString(KEY_UID, "");
    }

    public static void saveUid(String uid) {
        sp().edit().putString(KEY_UID, uid).commit();
    }

    public static String getRegAddress() {
        return sp().getString(KEY_REG_ADDRESS, "");
    }

    public static void saveRegAddress(String address) {
        sp().edit().putString(KEY_REG_ADDRESS, address).commit();
    }

    public static int getRegPort() {
        // With no saved port this returns 8000, which PushUtil then passes to PushService.
        return sp().getInt(KEY_REG_PORT, 8000);
    }

    public static void saveRegPort(int port) {
        sp().edit().putInt(KEY_REG_PORT, port).commit();
    }
}
