/*
 * Checks the server's Android app version and uploads a version name and code, using the same
 * request shape as the other managers: CustomConfig.INSTANCE's public parameters, host plus path,
 * session id, and a callback typed for a fastjson JSONObject.
 */
package com.jalmerel.www.net;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.network.OkHttpClientUtil;
import com.jalmerel.result.CommOkhttpCallBack;

import java.util.HashMap;

/**
 * APP版本管理相关接口统一管理
 */

public class VersionNetManager {

    public static final String VERSION_NET_CHECK_VERSION = "/download/app/checkAndroidVersion.htm";
    public static final String VERSION_NET_UPLOAD_VERSION = "/download/app/uploadVersion.json";

    /**
     * Sends nothing beyond the public parameters.
     */
    public static void checkVersion(CommOkhttpCallBack<JSONObject> commOkhttpCallBack) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(paramsMap);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + VERSION_NET_CHECK_VERSION,
                1002, paramsMap,
                CustomConfig.INSTANCE.getAppSessionId(),
                commOkhttpCallBack);
    }

    public static void uploadVersion(String versionName, int versionCode, CommOkhttpCallBack<JSONObject> commOkhttpCallBack) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(paramsMap);
        paramsMap.put("versionName", versionName);
        // The version code is sent as decimal text, e.g. 42 becomes "42".
        paramsMap.put("versionCode", versionCode + "");
        // Unlike every other request in these managers, this one passes 1003 instead of 1002 to
        // doNetWork.
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + VERSION_NET_UPLOAD_VERSION,
                1003, paramsMap,
                CustomConfig.INSTANCE.getAppSessionId(),
                commOkhttpCallBack);
    }
}
