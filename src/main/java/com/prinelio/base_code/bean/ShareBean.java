/*
 * Read-only: it has no setters or constructor arguments, so the four strings are set only by
 * parsing a reply and stay null when a field is absent.
 */
package com.prinelio.base_code.bean;

/**
 * 分享内容: 链接、标题、描述与图标
 */
public class ShareBean {
    private String url;
    private String topic;
    private String desc;
    private String logo;

    public String getUrl() {
        return url;
    }

    public String getTopic() {
        return topic;
    }

    public String getDesc() {
        return desc;
    }

    public String getLogo() {
        return logo;
    }
}
