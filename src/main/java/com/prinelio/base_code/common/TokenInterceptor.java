/*
 * OkHttp interceptor that adds a "token" header from the stored user token to each request before
 * passing it on.
 */
package com.prinelio.base_code.common;

import com.prinelio.base_code.base.ui.BaseApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 有token时带在请求头里
 */
public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = BaseApplication.getInstance().getUserStorage().getToken();
        // header() replaces any token header already on the request; with a null token, the
        // request goes out unchanged.
        if (token != null) request = request.newBuilder().header("token", token).build();
        return chain.proceed(request);
    }
}
