/*
 * Holds one apprentice-list result: totals, a link, and one ListBean row per apprentice. Every
 * value is a string exposed only through a getter, so nothing here converts or checks it.
 */
package com.nornevel.component_mine.bean;

import java.util.List;

/**
 * 徒弟列表: 人数、佣金、奖励说明地址、徒弟
 */
public class ApprenticeListBean {
    /**
     * Stays null unless it is filled, so check it before iterating.
     */
    private List<ListBean> list;
    private String inviteNum;
    private String allBroker;
    private String url;

    public List<ListBean> getList() { return list; }
    public String getInviteNum() { return inviteNum; }
    public String getAllBroker() { return allBroker; }
    public String getUrl() { return url; }

    /**
     * One apprentice row: face image, number, name, commission and date, all as unformatted text.
     */
    public static class ListBean {
        private String userface;
        private String usernumber;
        private String user;
        private String broker;
        private String date;

        public String getUserface() { return userface; }
        public String getUsernumber() { return usernumber; }
        public String getUser() { return user; }
        public String getBroker() { return broker; }
        public String getDate() { return date; }
    }
}
