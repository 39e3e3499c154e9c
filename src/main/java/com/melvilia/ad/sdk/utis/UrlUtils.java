/*
 * Reduces a URL string to its scheme and host, dropping everything else.
 */
package com.melvilia.ad.sdk.utis;

import android.net.Uri;

public class UrlUtils {
    /**
     * 页面所在站点, 如 https://host/ ; 不是网址时为空
     */
    public static String getReferer(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || uri.getScheme() == null || uri.getHost() == null) return "";
        return uri.getScheme() + "://" + uri.getHost() + "/";
    }
}
