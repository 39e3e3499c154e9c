/*
 * Immutable message carrying the new phone number, which only the constructor sets.
 */
package com.nornevel.component_mine.bean.event;

/**
 * 手机号已更换, 带回新号码
 */
public class PhoneEventBean {
    private String phone;

    public PhoneEventBean(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
