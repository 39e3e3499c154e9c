/*
 * Returns the current display width in pixels from the resources' display metrics.
 */
package com.prinelio.base_code.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class DisplayUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
