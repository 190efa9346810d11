/*
 * Enum singleton holding one Context; getContext returns null until setContext has been called.
 */
package com.jalmerel.db.base.util;

import android.content.Context;

/**
 * 数据库模块使用的应用Context，由BaseDBTool.init设置
 */
public enum ContextUtil {

    INSTANCE;

    private Context mContext;

    public void setContext(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
