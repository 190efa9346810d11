/*
 * Inflates a layout resource into a view with no parent; because the root is null, the layout's
 * own root layout parameters are not applied.
 */
package com.jalmerel.www.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 布局工具
 */
public class ViewUtil {

    /**
     * 由布局id生成一个没有父控件的view
     */
    public static View createview(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
