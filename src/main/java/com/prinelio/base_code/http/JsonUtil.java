/*
 * Turns any object into a JSON string through one Gson instance shared by all callers.
 */
package com.prinelio.base_code.http;

import com.google.gson.Gson;

/**
 * 对象转JSON字符串
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
