/*
 * Forwards to JsonUtil.toJson, so both names give identical JSON output.
 */
package com.prinelio.base_code.http;

/**
 * 同JsonUtil
 */
public class JsonUtils {
    public static String toJson(Object object) {
        return JsonUtil.toJson(object);
    }
}
