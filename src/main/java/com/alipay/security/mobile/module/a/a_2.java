package com.alipay.security.mobile.module.a;

/**
 * 字符串工具(名字照调用处)
 */
public class a_2 {
    /**
     * 是否为空或只有空白
     */
    public static boolean a(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * null 作 ""
     */
    public static String d(String s) {
        return s == null ? "" : s;
    }
}
