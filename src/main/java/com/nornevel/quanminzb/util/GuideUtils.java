/*
 * Persists a one-time first-run flag in private shared preferences so something can be shown once:
 * isFirstRun reads the flag, and markFirstRun stores false.
 */
package com.nornevel.quanminzb.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 引导页管理
 */

public class GuideUtils {
    private static String prefsName = "nj_guild";
    private static String keyIsFirst = "IS_FIRST";

    public static void markFirstRun(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(keyIsFirst, false).apply();
    }

    public static boolean isFirstRun(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Nothing stored yet gives true, so a fresh install counts as a first run until
        // markFirstRun is called.
        return prefs.getBoolean(keyIsFirst, true);
    }
}
