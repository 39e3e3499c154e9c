/*
 * Gson-mapped holder for the WeChat Pay order parameters. Its fields have getters only, so they
 * are filled from JSON.
 */
package com.prinelio.lib_pay.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单参数
 */
public class WxpayBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * The JSON key is "package", which is a Java keyword, so SerializedName maps it onto the field
     * packages.
     */
    @SerializedName("package")
    private String packages;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackages() {
        return packages;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
