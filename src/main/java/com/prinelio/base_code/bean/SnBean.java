/*
 * Single-field reply; getSn returns null when the field is missing.
 */
package com.prinelio.base_code.bean;

/**
 * 订单号
 */
public class SnBean {
    private String sn;

    public String getSn() {
        return sn;
    }
}
