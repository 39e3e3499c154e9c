/*
 * Immutable title and URL pair carrying the same data as BaiDuUrlBean, but its constructor takes
 * title first, then url.
 */
package com.nornevel.component_home.bean;

/**
 * 头条的一个频道: 标题与地址
 */
public class MyChannel {
    private String title, url;

    public MyChannel(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() { return title; }

    public String getUrl() { return url; }
}
