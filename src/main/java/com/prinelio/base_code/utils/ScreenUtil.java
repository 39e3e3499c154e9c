/*
 * Forwards to DisplayUtil.getScreenWidth, returning the same pixel width.
 */
package com.prinelio.base_code.utils;

import android.content.Context;

/**
 * 同DisplayUtil
 */
public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return DisplayUtil.getScreenWidth(context);
    }
}
