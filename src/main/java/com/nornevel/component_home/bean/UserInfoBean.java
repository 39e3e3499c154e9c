/*
 * isopen is a String switch while isvip is an int. amount, integral and duetime arrive as strings,
 * so any arithmetic or date handling needs parsing first.
 */
package com.nornevel.component_home.bean;

/**
 * 个人中心: 金币入口开关、昵称、手机号、头像、余额、金币、VIP与到期天数
 */
public class UserInfoBean {
    private String isopen;
    private String nickname;
    private String user;
    private String userface;
    private String amount;
    private String integral;
    /**
     * Defaults to 0 if the field is never set.
     */
    private int isvip;
    private String duetime;

    public String getIsopen() { return isopen; }
    public String getNickname() { return nickname; }
    public String getUser() { return user; }
    public String getUserface() { return userface; }
    public String getAmount() { return amount; }
    public String getIntegral() { return integral; }
    public int getIsvip() { return isvip; }
    public String getDuetime() { return duetime; }
}
