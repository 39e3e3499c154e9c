/*
 * Event holding an int flag that the constructor sets.
 */
package com.prinelio.base_code.bean.event;

/**
 * 放生支付完成, flag为支付来源
 */
public class PayFangshengEvent {
    public int flag;

    public PayFangshengEvent(int flag) {
        this.flag = flag;
    }
}
