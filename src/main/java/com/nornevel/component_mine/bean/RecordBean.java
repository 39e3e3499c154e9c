/*
 * The outer class holds the income totals, and the nested PayRecord holds the income-detail list
 * as a separate response type. The two share no fields. PayRecord is static, so it can be built
 * without a RecordBean instance.
 */
package com.nornevel.component_mine.bean;

import java.util.List;

/**
 * 收入记录的各项合计; PayRecord 为收益明细(整个返回体)
 */
public class RecordBean {
    private String taskIncome;
    private String underReward;
    private String underIncome;
    private String signReward;

    public String getTaskIncome() { return taskIncome; }
    public String getUnderReward() { return underReward; }
    public String getUnderIncome() { return underIncome; }
    public String getSignReward() { return signReward; }

    public static class PayRecord {
        private List<DataBean> data;

        public List<DataBean> getData() { return data; }

        /**
         * One income line: name, amount and date as strings.
         */
        public static class DataBean {
            private String name;
            private String price;
            private String date;

            public String getName() { return name; }
            public String getPrice() { return price; }
            public String getDate() { return date; }
        }
    }
}
