/*
 * Immutable event carrying only the page index to load next.
 */
package com.nornevel.component_home.bean.event;

/**
 * 列表要加载的页码
 */
public class LoadMoreBean {
    private int index;

    public LoadMoreBean(int index) {
        this.index = index;
    }

    public int getIndex() { return index; }
}
