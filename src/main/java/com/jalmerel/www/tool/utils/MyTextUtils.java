/*
 * Null-safe emptiness checks for strings and collections, plus a mobile number check against a
 * precompiled pattern.
 */
package com.jalmerel.www.tool.utils;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * 文本判断。
 */
public class MyTextUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * null、空串和全空白都算空。
     */
    public static boolean isEmpty(String str) {
        // trim strips characters up to and including the space character, so "  " counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * null 或没有元素都算空。
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 中国大陆手机号: 1 开头，第二位 3-9，共 11 位数字。
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
