/*
 * Carries the number and name read from an ID card as two read-only strings.
 */
package com.nornevel.component_mine.bean;

/**
 * 身份证识别结果: 号码与姓名
 */
public class SFZBean {
    private String num;
    private String name;

    public String getNum() {
        return num;
    }

    public String getName() {
        return name;
    }
}
