/*
 * Supplies the device model, the Android release string and this app's version name, all read from
 * the platform at call time.
 */
package com.jalmerel.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 手机型号、系统版本和应用版本，作为公共请求参数。
 */
public class Tools {

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getAndroidVision() {
        return Build.VERSION.RELEASE;
    }

    public static String getLocalVersion(Context context) {
        // No context or an unknown package gives "" instead of an error.
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
