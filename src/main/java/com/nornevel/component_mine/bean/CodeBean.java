/*
 * Carries a single string, info, read through its only getter.
 */
package com.nornevel.component_mine.bean;

/**
 * 验证码或授权信息的返回: info为支付宝授权串
 */
public class CodeBean {
    private String info;

    public String getInfo() {
        return info;
    }
}
