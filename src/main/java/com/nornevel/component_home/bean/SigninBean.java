/*
 * All flags and counters are plain ints that default to 0, so an unset issign or iscan reads the
 * same as an explicit 0. Each shareList entry pairs a topic with its text content.
 */
package com.nornevel.component_home.bean;

import java.util.List;

/**
 * 签到页: 宝箱倒计时(秒)、今天是否已签到、能否签到、连续签到天数与分享任务
 */
public class SigninBean {
    private int lasttime, issign, iscan, signDay;
    private List<ShareListBean> shareList;

    public int getLasttime() { return lasttime; }

    public int getIssign() { return issign; }

    public int getIscan() { return iscan; }

    public int getSignDay() { return signDay; }

    public List<ShareListBean> getShareList() { return shareList; }

    public static class ShareListBean {
        private String topic, content;

        public String getTopic() { return topic; }

        public String getContent() { return content; }
    }
}
