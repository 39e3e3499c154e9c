// Stand-in for GlideImageView's DisplayUtil (see ../GlideImageLoader.java).
package com.sunfusheng.glideimageview.util;

import android.content.Context;

public class DisplayUtil {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
