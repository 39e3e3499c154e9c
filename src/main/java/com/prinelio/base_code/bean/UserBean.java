/*
 * Mutable, Serializable record of the logged-in user, so it can be passed in an Intent or Bundle
 * and changed field by field through its setters. Field names match the keys of the login reply,
 * which fills this type through AccountApi.login. Int fields read as 0 when the reply lacks them.
 */
package com.prinelio.base_code.bean;

import java.io.Serializable;

/**
 * 登录用户
 */
public class UserBean implements Serializable {
    private int userid;
    private String phone;
    private String realname;
    private int identity;
    private String userface;
    /**
     * Keep this spelling in the field and accessors, since the field name is what is matched
     * against the reply key.
     */
    private String nicknname;
    private String user;
    /**
     * isvip and ispaypass are numbers, not booleans, so callers compare them with specific values;
     * a missing one reads as 0.
     */
    private int isvip;
    /**
     * Kept as the string the server sent; nothing here parses it as a time.
     */
    private String time;
    private String weixinname;
    private String aliname;
    private String usernumber;
    private int ispaypass;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public String getUserface() {
        return userface;
    }

    public void setUserface(String userface) {
        this.userface = userface;
    }

    public String getNicknname() {
        return nicknname;
    }

    public void setNicknname(String nicknname) {
        this.nicknname = nicknname;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getIsvip() {
        return isvip;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeixinname() {
        return weixinname;
    }

    public void setWeixinname(String weixinname) {
        this.weixinname = weixinname;
    }

    public String getAliname() {
        return aliname;
    }

    public void setAliname(String aliname) {
        this.aliname = aliname;
    }

    public String getUsernumber() {
        return usernumber;
    }

    public void setUsernumber(String usernumber) {
        this.usernumber = usernumber;
    }

    public int getIspaypass() {
        return ispaypass;
    }

    public void setIspaypass(int ispaypass) {
        this.ispaypass = ispaypass;
    }
}
