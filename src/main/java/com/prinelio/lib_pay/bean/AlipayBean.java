/*
 * Has no setter for payInfo, so the value can only be filled by deserialization or reflection.
 */
package com.prinelio.lib_pay.bean;

/**
 * 支付宝下单参数(余额支付也用它作返回)
 */
public class AlipayBean {
    private String payInfo;

    public String getPayInfo() {
        return payInfo;
    }
}
