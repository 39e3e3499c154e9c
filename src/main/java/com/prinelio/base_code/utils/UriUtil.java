/*
 * Turns a file or content Uri into a file system path. It returns null for a null Uri, any other
 * scheme, an empty or failed query, or a missing DATA value.
 */
package com.prinelio.base_code.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri转文件路径: file:直接取路径, content:查媒体库的文件路径
 */
public class UriUtil {
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        if ("content".equals(uri.getScheme())) {
            // try-with-resources closes the cursor on every path out of the block.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
