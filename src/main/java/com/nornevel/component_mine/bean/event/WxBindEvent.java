/*
 * Immutable message carrying the WeChat authorisation code, which only the constructor sets.
 */
package com.nornevel.component_mine.bean.event;

/**
 * 微信授权成功(绑定微信时用), 带回授权code
 */
public class WxBindEvent {
    private String code;

    public WxBindEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
