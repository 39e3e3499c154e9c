/*
 * Measures and empties the app's internal and external cache directories through one shared
 * instance. Sizes are summed recursively and printed in the largest fitting binary unit.
 */
package com.prinelio.base_code.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存(内部与外部缓存目录)的大小与清除
 */
public class CacheUtils {
    private static final CacheUtils instance = new CacheUtils();

    public static CacheUtils getInstance() {
        return instance;
    }

    public void clearCache(Context context) {
        clearDir(context.getCacheDir());
        clearDir(context.getExternalCacheDir());
    }

    public String getCacheSize(Context context) {
        return formatSize(getDirSize(context.getCacheDir()) + getDirSize(context.getExternalCacheDir()));
    }

    public static long getDirSize(File dir) {
        // A null dir, as getExternalCacheDir gives when external storage is unavailable, counts as
        // zero. So does an unreadable directory, whose listFiles returns null.
        if (dir == null || !dir.exists()) return 0;
        if (dir.isFile()) return dir.length();
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) for (File file : files) size += getDirSize(file);
        return size;
    }

    public static String formatSize(long size) {
        if (size < 1024) return size + "B";
        // Locale.ROOT keeps the decimal point a dot; for example, 1536 gives "1.50KB" and 1023
        // gives "1023B".
        if (size < 1024 * 1024) return String.format(Locale.ROOT, "%.2fKB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.ROOT, "%.2fMB", size / 1024.0 / 1024);
        return String.format(Locale.ROOT, "%.2fGB", size / 1024.0 / 1024 / 1024);
    }

    private static void clearDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        // Deletes only the entries inside dir; the directory itself stays.
        if (files != null) for (File file : files) FileHelper.deleteRecursively(file);
    }
}
