/*
 * Static wrappers over android.util.Log from verbose to error level, each passing its message
 * through String.valueOf.
 */
package com.jalmerel.www.log;

import android.util.Log;

/**
 * 调试日志；单参数时 tag 为 DebugLog。
 */
public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void v(String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Produces the same output as i(tag, msg): an info-level entry under the given tag.
     */
    public static void writeLogI(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
