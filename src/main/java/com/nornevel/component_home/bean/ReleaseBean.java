/*
 * Mutable single-label holder; unlike most beans here it has a setter, so code can fill it
 * directly.
 */
package com.nornevel.component_home.bean;

/**
 * 发布任务的一个分类
 */
public class ReleaseBean {
    private String text;

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }
}
