/*
 * Unwraps HttpResult envelopes, and runs observables on the io scheduler while delivering results
 * on the Android main thread.
 */
package com.prinelio.base_code.rx;

import com.prinelio.base_code.bean.HttpResult;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 取出HttpResult中的data, 并在io线程请求、主线程回调
 */
public class RxHelper<T> {
    public Function<HttpResult<T>, T> resultMapper = new Function<HttpResult<T>, T>() {
        @Override
        public T apply(HttpResult<T> result) {
            // Any success value other than 1 becomes an error carrying msg, which reaches the
            // observer's onError when this is used in map.
            if (result.success != 1) throw new RuntimeException(result.msg);
            return result.data;
        }
    };

    public void execute(Observable<T> observable, Observer observer) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
