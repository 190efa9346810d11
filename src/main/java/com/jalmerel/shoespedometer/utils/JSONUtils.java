/*
 * Thin static wrappers over fastjson. parseObject and parseObjectEntity behave the same, since
 * both delegate to JSON.parseObject with the given class.
 */
package com.jalmerel.shoespedometer.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON 与对象互转(fastjson)。
 */
public class JSONUtils {

    public static String toJSON(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static <T> T parseObjectEntity(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
