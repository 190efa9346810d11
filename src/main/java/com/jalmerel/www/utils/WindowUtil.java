/*
 * Reads the size and density of the activity's default display into a new DisplayMetrics and
 * returns it, so it needs a live Activity for its window manager.
 */
package com.jalmerel.www.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class WindowUtil {

    /**
     * 获取当前屏幕的尺寸信息(宽高像素、密度)
     */
    public static DisplayMetrics getInstance(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
