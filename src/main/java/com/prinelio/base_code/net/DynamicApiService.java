/*
 * Retrofit GET call whose @Url argument replaces the base URL and which returns the raw response
 * body.
 */
package com.prinelio.base_code.net;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 动态url接口, 与retrofit结合使用, 用于一些特殊的动态url请求
 */
public interface DynamicApiService<T> {

    @GET
    Observable<ResponseBody> getDynamicData(@Url String url);
}
