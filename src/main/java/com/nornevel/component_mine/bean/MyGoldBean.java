/*
 * Holds the my-coins screen: the current total, today's and yesterday's gains, and exchange tiers
 * in IntegralListBean. Every value is a string, including the nested isnew flag.
 */
package com.nornevel.component_mine.bean;

import java.util.List;

/**
 * 我的金币: 金币数、今日与昨日所得、可兑换的档位
 */
public class MyGoldBean {
    private String integral;
    private String todayIntegral;
    private String yesterdayIntegral;
    private List<IntegralListBean> integralList;

    public String getIntegral() { return integral; }
    public String getTodayIntegral() { return todayIntegral; }
    public String getYesterdayIntegral() { return yesterdayIntegral; }
    public List<IntegralListBean> getIntegralList() { return integralList; }

    /**
     * One exchange tier with its id, coins needed and price. Its isnew is a string, while
     * BalanceBean's field of the same name is an int.
     */
    public static class IntegralListBean {
        private String id;
        private String integral;
        private String price;
        private String isnew;

        public String getId() { return id; }
        public String getIntegral() { return integral; }
        public String getPrice() { return price; }
        public String getIsnew() { return isnew; }
    }
}
