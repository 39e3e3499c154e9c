package com.prinelio.base_code.utils;

import android.app.Activity;

/**
 * 状态栏高度
 */
public class StatusBarUtil {
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
