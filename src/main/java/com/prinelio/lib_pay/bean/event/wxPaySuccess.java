package com.prinelio.lib_pay.bean.event;

/**
 * 支付成功(支付宝、微信或余额)
 */
public class wxPaySuccess {
}
