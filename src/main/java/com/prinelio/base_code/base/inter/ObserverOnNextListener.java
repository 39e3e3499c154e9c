/*
 * Receives a request's result, its failure, or a message from the API.
 */
package com.prinelio.base_code.base.inter;

/**
 * ProgressSubscriber的结果回调
 */
public interface ObserverOnNextListener<T> {
    void onNext(T t);

    void onError(Throwable e);

    void onApiMsg(String msg);
}
