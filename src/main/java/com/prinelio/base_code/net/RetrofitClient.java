/*
 * Builds Retrofit service proxies against one fixed base URL, with Gson for bodies and RxJava 2
 * call adapters so that interface methods can return Observable. Each createService call builds a
 * new Retrofit, but all of them share one lazily created OkHttpClient.
 */
package com.prinelio.base_code.net;

import okhttp3.OkHttpClient;

import com.prinelio.base_code.common.TokenInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static OkHttpClient okHttpClient;

    /**
     * 创建服务的代理对象
     *
     * @param service 接口
     * @param <T>     泛型
     */
    public static <T> T createService(Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://www.appserver.example/Api/").client(getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(service);
    }

    /**
     * 封装okhttp
     */
    private static OkHttpClient getClient() {
        // Double-checked locking creates the client once; its interceptors run in the order added,
        // with the token first, then request logging, then response logging.
        if (okHttpClient == null) {
            synchronized (RetrofitClient.class) {
                if (okHttpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
                    builder.addInterceptor(new TokenInterceptor());
                    builder.addInterceptor(NetInterceptors.requestLogInterceptor());
                    builder.addInterceptor(NetInterceptors.responseLogInterceptor());
                    okHttpClient = builder.build();
                }
            }
        }
        return okHttpClient;
    }
}
