/*
 * Wraps one stored search text; SearchActivity builds these from database rows for its history
 * list.
 */
package com.nornevel.component_home.bean;

/**
 * 一条搜索记录
 */
public class HistoryBean {
    private String text;

    public HistoryBean(String text) {
        this.text = text;
    }

    public String getText() { return text; }
}
