/*
 * Base64-encodes bytes with - and _ in place of + and /, with no line breaks and padding kept.
 */
package com.prinelio.base_code.utils;

import android.util.Base64;

/**
 * 链接参数编码(Base64, URL安全, 不换行)
 */
public class StringEncoder {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
