/*
 * Holds gender and birthday as strings; gender uses string codes, not ints.
 */
package com.nornevel.component_mine.bean;

/**
 * 个人资料: 性别("0"未填写, "1"男, "2"女)与生日
 */
public class UserInfoBean {
    private String sex;
    private String birthday;

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }
}
