/*
 * Describes the payment endpoints as a Retrofit interface. Each method posts form-encoded fields
 * to a relative path and returns an Observable of the server's HttpResult envelope around a bean;
 * PayRequests builds an instance and unwraps that envelope.
 */
package com.prinelio.lib_pay;

import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.lib_pay.bean.AlipayBean;
import com.prinelio.lib_pay.bean.WxpayBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PayApiService {
    /**
     * 账户余额支付
     */
    @FormUrlEncoded
    @POST("User/localPayment")
    Observable<HttpResult<AlipayBean>> localPayment(@Field("userid") int userid, @Field("type") int type,@Field("paypass") String paypass, @Field("sn") String sn);

    /**
     * The fields run userid, sn, type here, which is not the order localPayment uses; type is the
     * code from PayPresenter.getPayTypeCode.
     */
    @FormUrlEncoded
    @POST("Alipay/proPay")
    Observable<HttpResult<AlipayBean>> getAliPay(@Field("userid") int userid,@Field("sn") String sn, @Field("type") int type);

    @FormUrlEncoded
    @POST("WxPay/wxPay")
    Observable<HttpResult<WxpayBean>> getWxPay(@Field("userid") int userid, @Field("sn") String sn, @Field("type") int type);

    @FormUrlEncoded
    @POST("User/payPassState")
    Observable<HttpResult<UserBean>> payPassState(@Field("userid") int userid);
}
