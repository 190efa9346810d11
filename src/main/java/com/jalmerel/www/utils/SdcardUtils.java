/*
 * Returns the external storage root with a trailing separator when storage is mounted, otherwise
 * an empty string, so callers can append file names directly.
 */
package com.jalmerel.www.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD卡工具
 */
public class SdcardUtils {

    /**
     * SD卡根目录，以分隔符结尾；没有挂载SD卡时返回空串
     */
    public static String getSdCardPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        }
        return "";
    }
}
