package com.nornevel.component_mine.bean;

/**
 * 金币分享: 海报图片名
 */
public class GoldDetailBean {
    private String poster;

    public String getPoster() { return poster; }
}
