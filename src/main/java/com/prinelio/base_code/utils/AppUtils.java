/*
 * Reads and writes login data in one private SharedPreferences file named account, under the keys
 * account, password, userid and login. Each write uses apply, which updates the in-memory values
 * at once and saves to disk in the background. clearLoginInfo signs out but keeps the account
 * name, while clearUserInfo empties the whole file.
 */
package com.prinelio.base_code.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存的账号、密码与登录状态
 */
public class AppUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public static void saveAccount(Context context, String account) {
        prefs(context).edit().putString("account", account).apply();
    }

    public static String getAccount(Context context) {
        // Returns "" when nothing is saved, so callers never get null here.
        return prefs(context).getString("account", "");
    }

    public static String getPhone(Context context) {
        return getAccount(context);
    }

    public static void savePassword(Context context, String password) {
        prefs(context).edit().putString("password", password).apply();
    }

    public static String getPassword(Context context) {
        return prefs(context).getString("password", "");
    }

    /**
     * 保存过密码即为记住密码
     */
    public static boolean isRememberPassword(Context context) {
        return prefs(context).getBoolean("remember", true);
    }

    public static boolean hasAccount(Context context) {
        // True only when AppUtil.isBlank is false for both the saved account and the saved
        // password.
        return !AppUtil.isBlank(getAccount(context)) && !AppUtil.isBlank(getPassword(context));
    }

    public static void saveUserId(Context context, String userId) {
        prefs(context).edit().putString("userid", userId).apply();
    }

    public static void saveLoginState(Context context, boolean loggedIn) {
        prefs(context).edit().putBoolean("login", loggedIn).apply();
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        saveLoginState(context, loggedIn);
    }

    public static void clearLoginInfo(Context context) {
        // The account key is left in place, so getAccount still returns it afterwards.
        prefs(context).edit().remove("password").remove("userid").putBoolean("login", false).apply();
    }

    public static void clearUserInfo(Context context) {
        prefs(context).edit().clear().apply();
    }
}
