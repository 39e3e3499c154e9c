/*
 * Looks up resource ids by name at runtime in the app's own package; getIdentifier returns 0 when
 * no resource of that name and type exists.
 */
package com.melvilia.ad.sdk.utis;

import android.content.Context;

/**
 * 按名字找资源id
 */
public class ResourceUtils {
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
