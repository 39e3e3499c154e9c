/*
 * Holds the balance screen: binding and withdrawal flags as ints, money amounts as strings, and
 * withdrawable amounts in BrokerListBean. Only getters exist, so the values are read-only here.
 */
package com.nornevel.component_mine.bean;

import java.util.List;

/**
 * 我的余额: 绑定状态、今天能否提现、余额与收益、可提现金额
 */
public class BalanceBean {
    /**
     * These int flags read 0 when never set, which cannot be told apart from an explicit 0.
     */
    private int isbindWx;
    private int isbindAli;
    private int can;
    private String amount;
    private String yesterdayBroker;
    private String allBroker;
    private List<BrokerListBean> brokerList;

    public int getIsbindWx() { return isbindWx; }
    public int getIsbindAli() { return isbindAli; }
    public int getCan() { return can; }
    public String getAmount() { return amount; }
    public String getYesterdayBroker() { return yesterdayBroker; }
    public String getAllBroker() { return allBroker; }
    public List<BrokerListBean> getBrokerList() { return brokerList; }

    /**
     * One withdrawable amount; its isnew flag is an int.
     */
    public static class BrokerListBean {
        private String amount;
        private int isnew;

        public String getAmount() { return amount; }
        public int getIsnew() { return isnew; }
    }
}
