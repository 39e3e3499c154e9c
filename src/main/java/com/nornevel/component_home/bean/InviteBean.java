/*
 * Only myrank is an int; the user's own count and commission arrive as strings. Each ranked entry
 * repeats broker and inviteNum and adds a rankMoney amount.
 */
package com.nornevel.component_home.bean;

import java.util.List;

/**
 * 邀请页: 两张图、我邀请的人数、佣金、我的排名与排行榜
 */
public class InviteBean {
    private List<String> banner;
    private String inviteNum, broker;
    private int myrank;
    private List<RankListBean> rankList;

    public List<String> getBanner() { return banner; }

    public String getInviteNum() { return inviteNum; }

    public String getBroker() { return broker; }

    public int getMyrank() { return myrank; }

    public List<RankListBean> getRankList() { return rankList; }

    public static class RankListBean {
        /**
         * All ranked-entry values stay strings here, so ordering or arithmetic on them needs
         * parsing first.
         */
        private String id, user, broker, inviteNum, rankMoney;

        public String getId() { return id; }

        public String getUser() { return user; }

        public String getBroker() { return broker; }

        public String getInviteNum() { return inviteNum; }

        public String getRankMoney() { return rankMoney; }
    }
}
