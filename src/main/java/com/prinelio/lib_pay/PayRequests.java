/*
 * Wraps each PayApiService call in the same four steps. It creates the Retrofit service, maps the
 * HttpResult through a fresh RxHelper's resultMapper to get the bare bean, passes that observable
 * and the caller's observer to RxHelper.execute, and returns the observable. Results reach the
 * caller through the observer it passes in, which PayPresenter builds with createObserver.
 */
package com.prinelio.lib_pay;

import com.prinelio.base_code.rx.RxHelper;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.net.RetrofitClient;
import com.prinelio.lib_pay.bean.AlipayBean;
import com.prinelio.lib_pay.bean.WxpayBean;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * 接口工具类，使用Rxjava
 */
public class PayRequests {

    /**
     * 获取支付宝参数
     */
    public static Observable<AlipayBean> getAliPay2(int userid, String sn, int type, Observer observer) {
        // A new helper is made for each call, and its resultMapper fixes the bean type that the
        // HttpResult is unwrapped to.
        RxHelper<AlipayBean> rxHelper = new RxHelper<>();
        Observable<AlipayBean> observable = RetrofitClient.createService(PayApiService.class)
                .getAliPay( userid, sn, type).map(rxHelper.resultMapper);
        // The returned observable is the mapped Retrofit chain itself, and with Retrofit's RxJava
        // adapter each subscription sends its own request, so a caller that also subscribes to it
        // issues a second call.
        rxHelper.execute(observable, observer);
        return observable;
    }

    /**
     * 获取微信参数
     */
    public static Observable<WxpayBean> getWxPay2(int userid, String sn, int type, Observer observer) {
        RxHelper<WxpayBean> rxHelper = new RxHelper<>();
        Observable<WxpayBean> observable = RetrofitClient.createService(PayApiService.class)
                .getWxPay(userid, sn, type ).map(rxHelper.resultMapper);
        rxHelper.execute(observable, observer);
        return observable;
    }

    /**
     * 获取支付密码设置状态
     */
    public static Observable<UserBean> getPayPassState(int userid, Observer observer) {
        RxHelper<UserBean> rxHelper = new RxHelper<>();
        Observable<UserBean> observable = RetrofitClient.createService(PayApiService.class)
                .payPassState(userid).map(rxHelper.resultMapper);
        rxHelper.execute(observable, observer);
        return observable;
    }

    public static Observable<AlipayBean> payWithLocalBalance(int userid,int type,String paypass, String sn, Observer observer) {
        RxHelper<AlipayBean> rxHelper = new RxHelper<>();
        Observable<AlipayBean> observable = RetrofitClient.createService(PayApiService.class)
                .localPayment(userid,type,paypass, sn).map(rxHelper.resultMapper);
        rxHelper.execute(observable, observer);
        return observable;
    }
}
