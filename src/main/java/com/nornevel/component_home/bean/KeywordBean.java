/*
 * SearchActivity shows data in a four-column grid, and tapping an entry searches its topic.
 */
package com.nornevel.component_home.bean;

import java.util.List;

/**
 * 热门搜索词
 */
public class KeywordBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String topic;

        public String getTopic() { return topic; }
    }
}
