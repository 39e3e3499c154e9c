/*
 * Holds a success flag, a message and, in DataBean, only the serial of the order to pay.
 */
package com.nornevel.component_publish.bean;

/**
 * 加价(Api/User/addTaskPrice): 待支付的订单
 */
public class AddPriceBean {
    /**
     * Reads 0 when never set.
     */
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

        public String getSn() {
            return sn;
        }
    }
}
