/*
 * Forwards to StatusBarUtil.getStatusBarHeight, giving the same pixel height.
 */
package com.prinelio.base_code.utils;

import android.content.Context;

/**
 * 同StatusBarUtil
 */
public class StatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}
