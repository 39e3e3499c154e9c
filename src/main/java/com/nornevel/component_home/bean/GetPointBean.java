/*
 * Reward response extending BaseBean; NewsWebViewFragment checks getSuccess() == 1 and then shows
 * data.coin in its toast.
 */
package com.nornevel.component_home.bean;

import com.prinelio.base_code.bean.BaseBean;

/**
 * 阅读奖励: 得到的金币
 */
public class GetPointBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int coin;

        public int getCoin() { return coin; }
    }
}
