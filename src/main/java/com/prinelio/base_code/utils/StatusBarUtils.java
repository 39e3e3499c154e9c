package com.prinelio.base_code.utils;

import android.app.Activity;

/**
 * 状态栏高度, 与StatusBarUtil相同
 */
public class StatusBarUtils {
    public static int getStatusBarHeight(Activity activity) {
        return StatusBarUtil.getStatusBarHeight(activity);
    }
}
