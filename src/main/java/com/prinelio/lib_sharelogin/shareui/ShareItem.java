/*
 * Plain mutable holder; ShareItemFactory.create fills each of its fields in one call.
 */
package com.prinelio.lib_sharelogin.shareui;

/**
 * 分享面板的一项: 文字、平台名、图标
 */
public class ShareItem {
    public String text;
    public String platform;
    public int icon;
    public int hover;
    public int index;
}
