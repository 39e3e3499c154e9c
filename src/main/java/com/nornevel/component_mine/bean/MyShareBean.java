/*
 * Holds the commission page: a link plus one ListBean per shared task, each with task id, price,
 * title, coins and date as strings.
 */
package com.nornevel.component_mine.bean;

import java.util.List;

/**
 * 我的佣金: 攻略地址与分享所得
 */
public class MyShareBean {
    private String url;
    private List<ListBean> list;

    public String getUrl() { return url; }
    public List<ListBean> getList() { return list; }

    /**
     * Rows carry no id of their own; tid is their only identifier.
     */
    public static class ListBean {
        private String tid;
        private String price;
        private String topic;
        private String coin;
        private String date;

        public String getTid() { return tid; }
        public String getPrice() { return price; }
        public String getTopic() { return topic; }
        public String getCoin() { return coin; }
        public String getDate() { return date; }
    }
}
