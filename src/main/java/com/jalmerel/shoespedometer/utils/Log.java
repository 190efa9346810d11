/*
 * Mirrors android.util.Log for five levels but drops every message while isDebug is false.
 */
package com.jalmerel.shoespedometer.utils;

/**
 * 可关闭的日志。
 */
public class Log {

    /**
     * Public and mutable, so any caller can switch all output of this class on or off at runtime.
     */
    public static boolean isDebug = true;

    public static void v(String tag, String msg) {
        // String.valueOf hands a null message on as the text "null".
        if (isDebug) android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isDebug) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (isDebug) android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isDebug) android.util.Log.e(tag, String.valueOf(msg));
    }
}
