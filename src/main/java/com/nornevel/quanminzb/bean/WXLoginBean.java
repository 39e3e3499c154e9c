/*
 * Read-only holder for the reply to a WeChat login or WeChat registration. It has no setters, so
 * its values come only from deserialising that reply. It is Serializable, so it can be passed
 * whole in an Intent or Bundle.
 */
package com.nornevel.quanminzb.bean;

import java.io.Serializable;

/**
 * 微信登录/绑定返回: isbind为"1"时已绑定手机号, 带用户信息; 否则带微信资料, 去绑定手机号
 */
public class WXLoginBean implements Serializable {
    /**
     * A string flag, so compare it with equals("1"), not ==; a missing field reads as null.
     */
    private String isbind;
    /**
     * userid and isvip are ints, so a field missing from the reply reads as 0 rather than null.
     */
    private int userid;
    private String phone;
    private String realname;
    private String userface;
    private String user;
    private int isvip;
    private String time;
    private String weixinname;
    private String aliname;
    private String usernumber;
    private String sex;
    private String nickname;
    private String openid;
    private String unionid;

    public String getIsbind() {
        return isbind;
    }

    public int getUserid() {
        return userid;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealname() {
        return realname;
    }

    public String getUserface() {
        return userface;
    }

    public String getUser() {
        return user;
    }

    public int getIsvip() {
        return isvip;
    }

    public String getTime() {
        return time;
    }

    public String getWeixinname() {
        return weixinname;
    }

    public String getAliname() {
        return aliname;
    }

    public String getUsernumber() {
        return usernumber;
    }

    public String getSex() {
        return sex;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
