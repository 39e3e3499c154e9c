/*
 * Stand-in for the QMUI UI library's package helper (not served), under the name its caller uses: a(context) = the
 * app's version name.
 */
package com.qmuiteam.qmui.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class f {
    public static String a(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
