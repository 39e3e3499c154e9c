/*
 * Immutable event carrying the code returned by WeChat authorisation.
 */
package com.prinelio.base_code.bean;

/**
 * 微信授权成功, 带回授权code
 */
public class WXLoginEvent {
    private String code;

    public WXLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
