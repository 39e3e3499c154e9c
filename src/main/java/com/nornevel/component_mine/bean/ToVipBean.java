/*
 * Wraps the VIP order response; data holds the order serial and price and stays null if absent.
 */
package com.nornevel.component_mine.bean;

/**
 * 开通VIP的订单(整个返回体)
 */
public class ToVipBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String sn;
        private String price;

        public String getSn() { return sn; }
        public String getPrice() { return price; }
    }
}
