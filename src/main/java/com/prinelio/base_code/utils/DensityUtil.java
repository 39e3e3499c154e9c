package com.prinelio.base_code.utils;

import android.content.Context;

/**
 * dp与px换算
 */
public class DensityUtil {
    public static int dpToPx(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
