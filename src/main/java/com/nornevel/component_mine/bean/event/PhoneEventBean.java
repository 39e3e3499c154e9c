package com.nornevel.component_mine.bean.event;

/**
 * 手机号已更换, 带回新号码
 */
public class PhoneEventBean {
    private String name;

    public PhoneEventBean(String phone) {
        this.name = phone;
    }

    public String getName() {
        return name;
    }
}
