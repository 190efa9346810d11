/*
 * Keeps process-wide request settings in one enum instance: the server host, the signed-in user's
 * ids, and device and version strings copied into each request's parameter map. The debug flag
 * picks between the two hosts and the two sync-page URLs at every call. Device, version and app
 * session values are read only while empty and then cached. The app version and app session
 * lookups use the stored Context, so setContext should run before addPublicParams or
 * getAppSessionId.
 */
package com.jalmerel.config;

import android.content.Context;
import android.text.TextUtils;

import com.jalmerel.shoespedometer.utils.SPUtils;

import java.util.HashMap;

public enum CustomConfig {

    INSTANCE;
    // ===========================public参数===========================
    public String PLATFORM = "android-du361";
    private boolean isDebugVersion = false;// 是否是测试版

    private String HOST_DEBUG = "https://test.vendor.example";//测试版
    // 系统属性 jalmerel.host 可把服务器指向别处(如本机的替身服务器)
    private String HOST_RELEASE = System.getProperty("jalmerel.host", "https://prod.vendor.example");//正式版

    /**
     * Both URLs are concatenated once, during enum initialization, so the jalmerel.host property
     * must be set before the enum is first touched to reach the release URL.
     */
    private String Sync_Weixin_Sport_Debug = HOST_DEBUG + "/app-pages/app-mine/sync-weixinsport.htm";
    private String Sync_Weixin_Sport_Release = HOST_RELEASE + "/app-pages/app-mine/sync-weixinsport.htm";
    private String appSessionId = "";//由第三方登录生成的登录sessionId
    private String phoneModel = "";

    private String sysVer = "";
    private String appVer = "";
    private String sessionId = "";
    private String userId = "";
    private String imageUrl = "";
    private Context mContext;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    /**
     * Writes seven keys into the caller's map, replacing any entries with the same names.
     * phoneModel, sysVer and appVer are looked up through Tools only while empty; sessionId and
     * userId are sent as last set, which is empty after clear.
     */
    public void addPublicParams(HashMap<String, String> params) {
        params.put("platform", PLATFORM);
        if (TextUtils.isEmpty(phoneModel)) {
            phoneModel = Tools.getPhoneModel();
        }
        params.put("phoneModel", getPhoneModel());
        if (TextUtils.isEmpty(sysVer)) {
            sysVer = Tools.getAndroidVision();
        }
        params.put("sysVer", getSysVer());
        if (TextUtils.isEmpty(appVer)) {
            appVer = Tools.getLocalVersion(mContext);
        }
        params.put("appVer", getAppVer());
        params.put("sessionId", getSessionId());
        params.put("userId", getUserId());
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getSysVer() {
        return sysVer;
    }

    public void setSysVer(String sysVer) {
        this.sysVer = sysVer;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getSessionId() {
        return sessionId;
    }

    public  void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * When the in-memory value is empty, reads the value stored through SPUtils under
     * "login_appSessionId" and caches it. The setter below never writes back through SPUtils.
     */
    public  String getAppSessionId() {
        if (TextUtils.isEmpty(appSessionId)) {
            appSessionId = SPUtils.getValue(mContext, "login_appSessionId", "");
        }
        return appSessionId;
    }

    public  void setAppSessionId( String appSessionId) {
        this.appSessionId = appSessionId;
    }
    public boolean isDebugVersion() {
        return isDebugVersion;
    }

    public void setDebugVersion(boolean isDebugVersion) {
        this.isDebugVersion = isDebugVersion;
    }

    public String getHost() {
        return (isDebugVersion) ? HOST_DEBUG : HOST_RELEASE;
    }

    public String getSyncWeixinSportUrl() {
        return (isDebugVersion) ? Sync_Weixin_Sport_Debug : Sync_Weixin_Sport_Release;
    }

    /**
     * Empties the login fields and sysVer, so the next addPublicParams reads the system version
     * again and the next getAppSessionId reloads from SPUtils. phoneModel, appVer, the debug flag
     * and the Context are kept.
     */
    public  void clear() {
        sessionId = "";
        appSessionId = "";
        imageUrl = "";
        userId = "";
        sysVer = ""; //清空，并且返回获取系统版本
    }

    public  void setContext(Context context) {
        mContext = context;
    }

    public Context getContext(){
        return mContext;
    }

}
