/*
 * Wraps the complaint-record response as a list of DataBean rows, each holding a topic, message
 * and date as plain strings.
 */
package com.nornevel.component_mine.bean;

import java.util.List;

/**
 * 投诉记录(整个返回体)
 */
public class ComplaintBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String topic;
        private String msg;
        private String date;

        public String getTopic() { return topic; }
        public String getMsg() { return msg; }
        public String getDate() { return date; }
    }
}
