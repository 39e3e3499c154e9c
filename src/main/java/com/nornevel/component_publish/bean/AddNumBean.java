/*
 * Holds a success flag, a message and order data for adding slots or time. The data carries a
 * serial and a boxed pay amount.
 */
package com.nornevel.component_publish.bean;

/**
 * 增加名额(Api/Task/addTaskNum, 待支付的订单)与增加时间(Api/Task/addTaskTime)的结果
 */
public class AddNumBean {
    private int success;
    private String msg;
    private DataBean data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String sn;
        /**
         * The amount is a boxed Double, so it is null when absent, and auto-unboxing it then
         * throws.
         */
        private Double payamount;

        public String getSn() {
            return sn;
        }

        public Double getPayamount() {
            return payamount;
        }
    }
}
