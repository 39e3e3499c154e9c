/*
 * Holds the coin-detail page as strings behind getters. It has a list of ListBean entries, a link,
 * the total earned, and a poster name.
 */
package com.nornevel.component_mine.bean;

import java.util.List;

/**
 * 金币明细: 记录、奖励说明地址、共赚取的金币; 晒单海报图片名
 */
public class GoldDetailBean {
    private List<ListBean> list;
    private String url;
    private String integral;
    private String poster;

    public List<ListBean> getList() { return list; }
    public String getUrl() { return url; }
    public String getIntegral() { return integral; }
    public String getPoster() { return poster; }

    /**
     * One coin entry; sign_point is text, so any arithmetic on it needs parsing first.
     */
    public static class ListBean {
        private String sty;
        private String name;
        private String sign_point;
        private String date;

        public String getSty() { return sty; }
        public String getName() { return name; }
        public String getSign_point() { return sign_point; }
        public String getDate() { return date; }
    }
}
