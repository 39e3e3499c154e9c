/*
 * Supplies two OkHttp interceptors that log through LogUtil. One logs the URL before the call goes
 * on; the other logs the status code and URL after the response returns.
 */
package com.prinelio.base_code.net;

import com.prinelio.base_code.utils.LogUtil;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 记录请求与响应
 */
public class NetInterceptors {
    public static Interceptor requestLogInterceptor() {
        return chain -> {
            LogUtil.debug("request " + chain.request().url());
            return chain.proceed(chain.request());
        };
    }

    public static Interceptor responseLogInterceptor() {
        return chain -> {
            // If the call throws, the exception passes through and nothing is logged.
            Response response = chain.proceed(chain.request());
            LogUtil.debug("response " + response.code() + " " + chain.request().url());
            return response;
        };
    }
}
