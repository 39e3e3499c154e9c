/*
 * Holds the share-task page as strings behind getters. It has banner images in BannerBean, a link,
 * commission and coin totals, and task rows in ListBean.
 */
package com.nornevel.component_mine.bean;

import java.util.List;

/**
 * 分享任务: 轮播图、攻略地址、佣金与金币、任务列表
 */
public class ToShareBean {
    private List<BannerBean> banner;
    private String url;
    private String broker;
    private String integral;
    private List<ListBean> list;

    public List<BannerBean> getBanner() { return banner; }
    public String getUrl() { return url; }
    public String getBroker() { return broker; }
    public String getIntegral() { return integral; }
    public List<ListBean> getList() { return list; }

    /**
     * Wraps one image string, so banners come as a list of objects rather than plain strings.
     */
    public static class BannerBean {
        private String pic;

        public String getPic() { return pic; }
    }

    /**
     * One shareable task: id identifies it, and price and coin are its rewards as text.
     */
    public static class ListBean {
        private String id;
        private String topic;
        private String price;
        private String coin;

        public String getId() { return id; }
        public String getTopic() { return topic; }
        public String getPrice() { return price; }
        public String getCoin() { return coin; }
    }
}
