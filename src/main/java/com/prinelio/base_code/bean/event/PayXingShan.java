package com.prinelio.base_code.bean.event;

/**
 * 星善支付完成
 */
public class PayXingShan {
}
