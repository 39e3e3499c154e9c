/*
 * Builds a ShareItem by copying each argument into the matching public field, with no checks or
 * defaults.
 */
package com.prinelio.lib_sharelogin.shareui;

public class ShareItemFactory {
    public static ShareItem create(String text, String platform, int iconRes, int hoverRes, int index) {
        ShareItem item = new ShareItem();
        item.text = text;
        item.platform = platform;
        item.icon = iconRes;
        item.hover = hoverRes;
        item.index = index;
        return item;
    }
}
