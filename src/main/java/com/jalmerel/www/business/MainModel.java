/*
 * Checks the installed app version against a server record and reports the outcome to an
 * IMainModel listener, which then reads the result through this model's getters. checkVersion asks
 * VersionNetManager for the latest version, copies the server fields into instance fields, and
 * compares the server versionCode with the installed one. If the server version is newer, it
 * stores a NEW_VERSION_OUT_LOGIN flag and reports a failure. If it is not newer and the flag is
 * set, it clears the login, database and config data, disconnects BLE and reports success. The
 * model also checks that the stored user profile is complete, uploads the local version, and reads
 * message counts from JPushManager.
 */
package com.jalmerel.www.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.db.base.util.BaseDBTool;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.shoespedometer.utils.Log;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.tool.utils.TimeUtils;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.message.JPushManager;
import com.jalmerel.www.net.VersionNetManager;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.jalmerel.www.tool.utils.ToastUtils;

import java.util.Date;

public class MainModel {

    /**
     * The only value errCode is ever given; it is set each time an upgrade prompt is reported, so
     * before any prompt getErrCode returns 0.
     */
    public static final int TAG_CHECK_VERSION_NEED_UPGRADE = 100;

    private Context mContext;
    private IMainModel view;

    private int errCode;
    /**
     * -1 marks that no versionCode has been read from the server; checkVersion stops at this
     * value.
     */
    private int versionCode = -1;
    /**
     * Filled by checkVersion only for keys present in the server JSON; a key that is absent leaves
     * the value from an earlier call, or null.
     */
    private String versionName, describe, downloadPageUrl, apkUrl;
    private boolean isNeedJump, isForce;// 是否需要跳转到downloadPageUrl,是否强制升级

    public MainModel(Context context, IMainModel mainModel) {
        mContext = context;
        view = mainModel;
    }

    /**
     * Returns false when no user entity is stored or any of birth year, height, weight, sex or
     * nickname is empty by MyTextUtils.isEmpty; for example, a stored user with a blank nickname
     * gives false.
     */
    public boolean userInfoIsWhole() {
        boolean isWhole = true;
        UserInfoEntity mEntity = UserInfoEntityManager.find();
        if (null == mEntity
                || MyTextUtils.isEmpty(mEntity.getBirthYear())
                || MyTextUtils.isEmpty(mEntity.getHeight())
                || MyTextUtils.isEmpty(mEntity.getWeight())
                || MyTextUtils.isEmpty(mEntity.getSex())
                || MyTextUtils.isEmpty(mEntity.getNickName())) {
            isWhole = false;
        }
        return isWhole;
    }

    /**
     * 上传本地版本Code、Name
     */
    public void uploadVersion() {
        // getPackageInfo can throw NameNotFoundException; the broad catch then skips the upload
        // entirely.
        try {
            PackageInfo packageInfo = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            VersionNetManager.uploadVersion(versionName, versionCode,
                    new CommOkhttpCallBack<JSONObject>() {

                        @Override
                        public void onSuccess(ResultEntity<JSONObject> re, int reqCode) {
                            // Only a result code of 200 is logged; any other code falls through
                            // with no message.
                            if (re.getCode() == 200) {
                                DebugLog.i("本地版本号上传成功");
                            }
                        }

                        @Override
                        public void onError() {
                            DebugLog.e("本地版本号上传失败");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测最新版本
     */
    public void checkVersion() {
        VersionNetManager.checkVersion(new CommOkhttpCallBack<JSONObject>() {

            @Override
            public void onSuccess(ResultEntity<JSONObject> re, int requestCode) {
                if (re.getCode() == 200) {
                    // Null data, or data whose string form is empty, ends the check without
                    // notifying the listener.
                    if (re.getData() == null || MyTextUtils.isEmpty(re.getData().toString())) {
                        DebugLog.e("版本检测 <=============re.data为空============>");
                    } else {
                        // force stays -1 when the key is missing, and any value other than 1 is
                        // treated below as a non-forced upgrade.
                        int force = -1;
                        // A parse error stops the remaining reads, so fields read before the
                        // failure keep their new values and the rest keep their old ones.
                        try {
                            JSONObject json = re.getData();
                            if (json.containsKey("force"))
                                force = json.getInteger("force");
                            if (json.containsKey("versionCode"))
                                versionCode = json.getInteger("versionCode");
                            if (json.containsKey("versionName"))
                                versionName = json.getString("versionName");
                            if (json.containsKey("describe"))
                                describe = json.getString("describe");
                            if (json.containsKey("downloadPageUrl"))
                                downloadPageUrl = json.getString("downloadPageUrl");
                            if (json.containsKey("apkUrl"))
                                apkUrl = json.getString("apkUrl");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DebugLog.i("版本检测：force=" + force);
                        DebugLog.i("版本检测：versionCode=" + versionCode);
                        DebugLog.i("版本检测：versionName=" + versionName);
                        DebugLog.i("版本检测：describe=" + describe);
                        DebugLog.i("版本检测：downloadPageUrl=" + downloadPageUrl);
                        DebugLog.i("版本检测：apkUrl=" + apkUrl);
                        // Checks run in this order: server code missing, both URLs unusable,
                        // installed code unreadable, server code not newer, then server code
                        // newer. Only the last two branches can reach the listener.
                        if (versionCode == -1) {
                            DebugLog.e("版本检测：versionCode为空");
                        } else if ((MyTextUtils.isEmpty(downloadPageUrl) || downloadPageUrl
                                .equals("null"))
                                && (MyTextUtils.isEmpty(apkUrl) || apkUrl.equals("null"))) {
                            DebugLog.e("版本检测：downloadPageUrl和apkUrl都为空，版本检查失败。");
                        } else {
                            // -1 marks a failed lookup of the installed version.
                            int versionCodeLocal = -1;
                            try {
                                versionCodeLocal = mContext.getPackageManager()
                                        .getPackageInfo(mContext.getPackageName(), 0).versionCode;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (versionCodeLocal == -1) {
                                DebugLog.e("版本检测：versionCodeLocal获取失败");
                            } else if (versionCode <= versionCodeLocal) {
                                DebugLog.e("版本检测：versionCode<=versionCodeLocal不需要更新");
                                // The flag was stored when an upgrade was offered. For example,
                                // the server reports 12 while 11 is installed, so the flag is set.
                                // After version 12 is installed, 12 <= 12 and the flag is still
                                // true, so the session is cleared once. Without the flag, this
                                // branch notifies no one.
                                boolean outLogin = SPUtils.getValue(
                                        BusinessApp.getAppContext(), "NEW_VERSION_OUT_LOGIN", false);
                                if (outLogin) {
                                    // The flag is reset before the clearing steps, so a throw
                                    // below cannot make the clearing repeat on the next check.
                                    SPUtils.saveValue(BusinessApp.getAppContext(),
                                            "NEW_VERSION_OUT_LOGIN", false);
                                    // Any exception during clearing is logged, but the toast and
                                    // the success callback still run.
                                    try {
                                        SharedPreferences sp = mContext.getSharedPreferences(
                                                "profession_net_data", Context.MODE_PRIVATE);
                                        sp.edit().remove("profession_net_data_details").commit();
                                        SPUtils.saveValue(mContext, "login_userId", "");
                                        SPUtils.saveValue(mContext, "login_appSessionId", "");
                                        SPUtils.saveValue(mContext, "login_sessionId", "");
                                        // 删除数据库中所有的数据
                                        BaseDBTool.INSTANCE.deleteAllData();
                                        // 清除配置数据
                                        CustomConfig.INSTANCE.clear();
                                        DebugLog.i("数据库删除成功");
                                        BLEHelper.INSTANCE.disconnectDevice();
                                    } catch (Exception e) {
                                        Lg.e("", e);
                                    }
                                    ToastUtils.show(mContext, "版本更新成功，请重新登陆", Toast.LENGTH_SHORT);
                                    // The only place checkVersionComplete(true) is called; an
                                    // up-to-date app without the flag gets no callback.
                                    checkVersionComplete(true);

                                }
                            } else {
                                if (force == 1) {
                                    DebugLog.i("版本检测：需要强制升级");
                                    isForce = true;
                                } else {
                                    DebugLog.i("版本检测：不需要强制升级");
                                    isForce = false;
                                }
                                String downloadUrl;
                                // apkUrl is preferred. An empty value or the literal text "null"
                                // switches to downloadPageUrl, and isNeedJump tells the listener
                                // to open that page instead of downloading directly.
                                if (MyTextUtils.isEmpty(apkUrl) || apkUrl.equals("null")) {
                                    DebugLog.e("版本检测：apkUrl为空，选择downloadPageUrl进行跳转到页面手动下载");
                                    isNeedJump = true;
                                    downloadUrl = downloadPageUrl;
                                } else {
                                    DebugLog.i("版本检测：apkUrl不为空");
                                    isNeedJump = false;
                                    downloadUrl = apkUrl;
                                }

                                // The flag is set whenever a newer version is found, even if the
                                // optional prompt is suppressed below, so the first check after
                                // the install clears the session.
                                SPUtils.saveValue(mContext, "NEW_VERSION_OUT_LOGIN", true);
                                // A forced upgrade is reported on every check, with no daily
                                // limit.
                                if (isForce) {
                                    errCode = TAG_CHECK_VERSION_NEED_UPGRADE;
                                    checkVersionComplete(false);
                                } else {
                                    String lastDate = SPUtils.getValue(
                                            BusinessApp.getAppContext(), "NEW_VERSION_TIPS_DATE",
                                            "");

                                    // The key joins the formatted day and the server code, such as
                                    // "<day>_12". An optional upgrade is therefore prompted at
                                    // most once per day per server version, and a newer server
                                    // version on the same day prompts again.
                                    String nowDate = TimeUtils.formatDay.format(new Date()) + "_"
                                            + versionCode;
                                    if (!lastDate.equals(nowDate)) {
                                        SPUtils.saveValue(mContext, "NEW_VERSION_TIPS_DATE",
                                                nowDate);
                                        errCode = TAG_CHECK_VERSION_NEED_UPGRADE;
                                        checkVersionComplete(false);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    DebugLog.e("版本检测：数据错误");
                }
            }

            @Override
            public void onError() {
                Log.e("版本检查", "版本检查请求失败！！！");
            }

        });
    }

    /**
     * 检测版本结束
     * 
     * @param isLatest true 版本是最新的
     */
    private void checkVersionComplete(boolean isLatest) {
        // With a null listener the result is only left in the fields.
        if (null != view) {
            if (isLatest) {
                view.checkVersionSuccess(this);
            } else {
                view.checkVersionFail(this);
            }
        }
    }

    public int getErrCode() {
        return errCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescribe() {
        return describe;
    }

    public String getDownloadPageUrl() {
        return downloadPageUrl;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public boolean isNeedJump() {
        return isNeedJump;
    }

    public boolean isForce() {
        return isForce;
    }
    
    public int getMyMessageCount() {
        return JPushManager.getJPushMessageNumByCode(100);
    }
    
    /**
     * Code 1000 is the same count DiscoveryFragment shows as the badge on its group row.
     */
    public int getGroupMessageCount() {
        return JPushManager.getJPushMessageNumByCode(1000);
    }
}
