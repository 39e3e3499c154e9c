/*
 * Wraps the withdrawal-record response as a list of DataBean rows. The status, type and failmark
 * fields stay raw strings and are not interpreted here.
 */
package com.nornevel.component_mine.bean;

import java.util.List;

/**
 * 提现记录(整个返回体)
 */
public class CashbackBean {
    /**
     * Stays null unless filled.
     */
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String date;
        private String price;
        private String status;
        private String type;
        private String failmark;

        public String getDate() { return date; }
        public String getPrice() { return price; }
        public String getStatus() { return status; }
        public String getType() { return type; }
        public String getFailmark() { return failmark; }
    }
}
