/*
 * Static helpers over the private "share_data" preferences file. The runtime type of the value, or
 * of the default, picks which typed put or get is used.
 */
package com.jalmerel.shoespedometer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，值的类型由默认值或保存的值决定。
 */
public class SPUtils {

    public static final String FILE_NAME = "share_data";

    public static void saveValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as Double or a custom object, is stored as its toString text,
            // and null stores a null string.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getValue(Context context, String key, T defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Object value;
        if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            value = sp.getFloat(key, (Float) defValue);
        } else {
            // A String or null default reads a string. A default of any other type fails its cast
            // to String here.
            value = sp.getString(key, (String) defValue);
        }
        // The cast is unchecked, so the result takes the default's type. Reading a key saved under
        // a different type makes SharedPreferences throw ClassCastException.
        return (T) value;
    }
}
