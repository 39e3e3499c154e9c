/*
 * Builds the path of the app-private data directory without creating it; the trailing slash lets
 * callers append a file name directly.
 */
package com.melvilia.ad.sdk.utis;

import android.content.Context;

/**
 * 游戏数据目录
 */
public class PathUtils {
    /**
     * 应用私有目录下的melvilia目录, 以/结尾
     */
    public static String getDataPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/melvilia/";
    }
}
