/*
 * Static debug and error logging under one fixed tag, appending an object's string form to the
 * message.
 */
package com.jalmerel.shoespedometer.utils;

/**
 * 简单日志，对象转成字符串后输出。
 */
public class Lg {

    private static final String TAG = "Lg";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void d(String msg, Object obj) {
        android.util.Log.d(TAG, msg + " " + obj);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void e(String msg, Object obj) {
        // A Throwable goes to the three-argument call so its stack trace is logged. Any other
        // object is concatenated, and null prints as "null".
        if (obj instanceof Throwable) {
            android.util.Log.e(TAG, msg, (Throwable) obj);
        } else {
            android.util.Log.e(TAG, msg + " " + obj);
        }
    }
}
