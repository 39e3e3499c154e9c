/*
 * The fields are public as well as exposed through getters; ActionDialog reads success and msg
 * directly.
 */
package com.prinelio.base_code.bean;

/**
 * 接口返回的统一格式: success为1表示成功
 */
public class HttpResult<T> {
    public int success;
    public String msg;
    public T data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
