/*
 * Writes info-level Android log lines; a null msg is logged as "null".
 */
package com.jalmerel.icomwellble.utils;

import android.util.Log;

/**
 * 蓝牙模块的调试日志：收发的命令数据写入系统日志。
 */
public class DebugLog {

    public static void writeLogI(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
