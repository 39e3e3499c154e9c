/*
 * Immutable pair of channel URL and tab title; NewsWebViewFragment builds one per tab and loads
 * url when that tab is selected.
 */
package com.nornevel.component_home.bean;

/**
 * 内容频道的地址与标题
 */
public class BaiDuUrlBean {
    private String url, title;

    public BaiDuUrlBean(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() { return url; }

    public String getTitle() { return title; }
}
