/*
 * Holds discover cards with image, link and title. There are no setters, so any field that is
 * never filled reads as null, including the data list itself.
 */
package com.nornevel.component_home.bean;

import java.util.List;

/**
 * 发现页的卡片: 图片、链接与标题
 */
public class FindBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String pic, url, topic;

        public String getPic() { return pic; }

        public String getUrl() { return url; }

        public String getTopic() { return topic; }
    }
}
