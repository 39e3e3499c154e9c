/*
 * Holds the VIP intro page: plans in PriceArrBean, a link, and one banner string rather than a
 * list.
 */
package com.nornevel.component_mine.bean;

import java.util.List;

/**
 * VIP介绍: 套餐、说明页地址、轮播图
 */
public class VipInfoBean {
    private List<PriceArrBean> priceArr;
    private String url;
    private String banner;

    public List<PriceArrBean> getPriceArr() { return priceArr; }
    public String getUrl() { return url; }
    public String getBanner() { return banner; }

    /**
     * One plan with its id, title, price and originprice, all as text; parse them before
     * comparing.
     */
    public static class PriceArrBean {
        private String id;
        private String topic;
        private String price;
        private String originprice;

        public String getId() { return id; }
        public String getTopic() { return topic; }
        public String getPrice() { return price; }
        public String getOriginprice() { return originprice; }
    }
}
