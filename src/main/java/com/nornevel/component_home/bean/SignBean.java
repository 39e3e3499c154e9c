/*
 * Check-in result extending BaseBean; data.sign_apoint holds the coins awarded, and data is null
 * if it is never set.
 */
package com.nornevel.component_home.bean;

import com.prinelio.base_code.bean.BaseBean;

/**
 * 签到结果: 得到的金币
 */
public class SignBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int sign_apoint;

        public int getSign_apoint() { return sign_apoint; }
    }
}
