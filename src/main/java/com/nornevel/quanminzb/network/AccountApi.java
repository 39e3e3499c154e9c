/*
 * Wraps the account endpoints. A Retrofit interface declares each form-encoded POST, and each
 * static method builds the service, passes its Observable to a new RxHelper and hands the caller's
 * ProgressSubscriber to it. Calls that return HttpResult are first mapped with that RxHelper's
 * resultMapper. The code and plain registration calls return BaseBean and go to the subscriber
 * unmapped. Paths are relative, so they resolve against the base URL of the client RetrofitClient
 * creates.
 */
package com.nornevel.quanminzb.network;

import com.nornevel.quanminzb.bean.WXLoginBean;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.net.ProgressSubscriber;
import com.prinelio.base_code.net.RetrofitClient;
import com.prinelio.base_code.rx.RxHelper;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 账号接口: 登录、注册验证码、注册、微信绑定注册
 */
public class AccountApi {

    public interface AccountService {
        @FormUrlEncoded
        @POST("Login/login")
        Observable<HttpResult<UserBean>> login(@Field("phone") String phone, @Field("pass") String pass);

        /**
         * type goes out as a number exactly as passed; nothing here checks its range.
         */
        @FormUrlEncoded
        @POST("Login/getRegVerifCode")
        Observable<BaseBean> sendRegCode(@Field("phone") String phone, @Field("type") int type);

        @FormUrlEncoded
        @POST("Login/getWxVerifCode")
        Observable<BaseBean> sendRegCodeWX(@Field("phone") String phone, @Field("type") int type);

        @FormUrlEncoded
        @POST("Login/register")
        Observable<BaseBean> register(@Field("phone") String phone, @Field("usernumber") String inviteCode,
                                      @Field("code") String code, @Field("pass") String pass);

        @FormUrlEncoded
        @POST("Login/wxRegister")
        Observable<HttpResult<WXLoginBean>> registerWX(@Field("phone") String phone, @Field("usernumber") String inviteCode,
                                                       @Field("code") String code, @Field("pass") String pass,
                                                       @Field("province") String province, @Field("city") String city,
                                                       @Field("district") String district, @Field("sex") String sex,
                                                       @Field("nickname") String nickname, @Field("userface") String userface,
                                                       @Field("openid") String openid, @Field("unionid") String unionid,
                                                       @Field("flag") String flag);
    }

    /**
     * Called on every request rather than kept in a field, so each call asks RetrofitClient for
     * the service again.
     */
    private static AccountService service() {
        return RetrofitClient.createService(AccountService.class);
    }

    public static void login(String phone, String pass, ProgressSubscriber subscriber) {
        // The same RxHelper supplies the mapper and runs the call, so both use the UserBean type
        // argument.
        RxHelper<UserBean> rxHelper = new RxHelper<>();
        rxHelper.execute(service().login(phone, pass).map(rxHelper.resultMapper), subscriber);
    }

    public static void sendRegCode(String phone, int type, ProgressSubscriber subscriber) {
        // No map step, so the subscriber gets the whole BaseBean and must check success and msg
        // itself.
        new RxHelper<BaseBean>().execute(service().sendRegCode(phone, type), subscriber);
    }

    public static void sendRegCodeWX(String phone, int type, ProgressSubscriber subscriber) {
        new RxHelper<BaseBean>().execute(service().sendRegCodeWX(phone, type), subscriber);
    }

    public static void register(String phone, String inviteCode, String code, String pwd, ProgressSubscriber subscriber) {
        new RxHelper<BaseBean>().execute(service().register(phone, inviteCode, code, pwd), subscriber);
    }

    /**
     * Arguments are forwarded in the same order as the interface method, so a caller that swaps
     * two strings sends them under the wrong field names.
     */
    public static void registerWX(String phone, String inviteCode, String code, String pwd, String province, String city,
                                  String district, String sex, String nickname, String userface, String openid,
                                  String unionid, String flag, ProgressSubscriber subscriber) {
        RxHelper<WXLoginBean> rxHelper = new RxHelper<>();
        rxHelper.execute(service().registerWX(phone, inviteCode, code, pwd, province, city, district, sex, nickname,
                userface, openid, unionid, flag).map(rxHelper.resultMapper), subscriber);
    }
}
