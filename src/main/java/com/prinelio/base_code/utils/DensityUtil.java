/*
 * Converts dp to pixels by the screen density, rounding to the nearest pixel; for example, 3dp at
 * density 2.625 is 7.875, giving 8.
 */
package com.prinelio.base_code.utils;

import android.content.Context;

/**
 * dp与px换算
 */
public class DensityUtil {
    public static int dpToPx(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
