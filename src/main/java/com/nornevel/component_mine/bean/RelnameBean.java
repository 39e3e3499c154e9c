/*
 * Two read-only strings, one per payment account; nothing here enforces the empty-when-unbound
 * rule.
 */
package com.nornevel.component_mine.bean;

/**
 * 账号的绑定状态: 绑定的微信名与支付宝名, 未绑定为空
 */
public class RelnameBean {
    private String weixinname;
    private String aliname;

    public String getWeixinname() {
        return weixinname;
    }

    public String getAliname() {
        return aliname;
    }
}
