/*
 * Null-tolerant string helpers: isBlank trims before measuring, so "  \t" counts as blank, and
 * nullToEmpty maps null to an empty string.
 */
package com.alipay.security.mobile.module.a;

/**
 * 字符串工具
 */
public class StringUtils {
    /**
     * 是否为空或只有空白
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * null 作 ""
     */
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
