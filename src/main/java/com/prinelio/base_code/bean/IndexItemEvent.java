/*
 * Event carrying the index of the tab to select.
 */
package com.prinelio.base_code.bean;

/**
 * 切换首页底部标签
 */
public class IndexItemEvent {
    public int index;

    public IndexItemEvent(int index) {
        this.index = index;
    }
}
