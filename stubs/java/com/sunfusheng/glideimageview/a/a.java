// Stand-in for GlideImageView's DisplayUtil (see ../a_2.java), named as the app calls it.
package com.sunfusheng.glideimageview.a;

import android.content.Context;

public class a {
    /** getScreenHeight */
    public static int a(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
