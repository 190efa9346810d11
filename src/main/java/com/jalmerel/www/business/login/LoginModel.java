/*
 * Runs phone-number and WeChat sign-in. Callers set the credentials through the setters, call
 * login() or weixinLogin(), and get the outcome through the ILoginModel view's loginSuccess or
 * loginFail, then read getErrCode and getErrMsg from the model passed back. On a 200 reply both
 * paths parse the data into a UserInfoEntity and store it. They also save the session ids and user
 * id in shared preferences, reset the push timestamp, copy the values into CustomConfig.INSTANCE,
 * and start push-alias and chat login. Success is reported only when userInfoIsWhole passes, and
 * the WeChat path first waits for an extra updateUserInfo round trip.
 */
package com.jalmerel.www.business.login;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.message.ChatManager;
import com.jalmerel.www.message.JPushManager;
import com.jalmerel.www.net.UserNetManager;
import com.jalmerel.www.tool.utils.MyTextUtils;

public class LoginModel {

    /**
     * Set when the reply parsed but the profile lacks a required field; the account is already
     * stored and the session already active when this is reported.
     */
    public static final int TAG_LOGIN_USER_INFO_IMPERFECT = 101;
    /**
     * Set by every onError callback; no errMsg is written with it, so the view has to pick its own
     * text from the code.
     */
    public static final int TAG_LOGIN_SYS_ERR = 102;
    /**
     * Set for non-200 replies, where errMsg holds the server's msg, and for any exception in the
     * phone path's success block, where errMsg holds the parse text.
     */
    public static final int TAG_LOGIN_OTHER_ERR = 103;
    /**
     * May be null, in which case loginComplete drops the result and nothing is notified.
     */
    private ILoginModel view;
    private Context mContext;

    //手机号码登录用到的数据
    private String phone;
    /**
     * Sent as-is by login(), so setPhone and setPassword must be called before it.
     */
    private String password;

    //微信登录用到的数据
    private String wxUnionId;
    private String wxOpenId;
    /**
     * The WeChat head URL and nickname are not sent at login; they are stored on the entity and
     * used as fallbacks when the server returns an empty image or nickname.
     */
    private String wxHeadUrl;
    private String wxNickName;

    //错误类型提示
    private int errCode;
    /**
     * The parse-failure path and the non-200 reply paths write errMsg. Neither field is cleared
     * between attempts.
     */
    private String errMsg;

    public LoginModel(Context mContext, ILoginModel view) {
        this.mContext = mContext;
        this.view = view;
    }

    public void login() {

        // Every branch of both callbacks ends in exactly one loginComplete call, so the view
        // always hears back once per request.
        UserNetManager.phoneLogin(phone, password, new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                if (re.getCode() == 200) {
                    //登录成功
                    try {
                        // The try also wraps storage and the push and chat calls, so a null data
                        // field or a failure in any later step is reported as TAG_LOGIN_OTHER_ERR
                        // with the parse message.
                        UserInfoEntity mEntity = JSON.parseObject(re.getData().toString(), UserInfoEntity.class);
                        mEntity.setPhone(phone);
                        // The stored user type is "1" on this path and "4" on the WeChat path.
                        mEntity.setUserType(String.valueOf(1));

                        // Stored before the completeness check, so even an imperfect profile is
                        // saved locally.
                        UserInfoEntityManager.insertOrReplace(mEntity);
                        //使session持久化
                        SPUtils.saveValue(mContext, "login_appSessionId", mEntity.getAppSessionId());
                        SPUtils.saveValue(mContext, "login_sessionId", mEntity.getSessionId());
                        // These three preference keys and the zeroed push timestamp are written
                        // the same way by weixinLogin.
                        SPUtils.saveValue(mContext, "login_userId", mEntity.getId());
                        //登录成功后把时间戳清空
                        SPUtils.saveValue(mContext, "sp_push_timestamp", 0L);
                        //对配置信息全局化
                        CustomConfig.INSTANCE.setAppSessionId(mEntity.getAppSessionId());
                        CustomConfig.INSTANCE.setSessionId(mEntity.getSessionId());
                        CustomConfig.INSTANCE.setUserId(mEntity.getId());
                        CustomConfig.INSTANCE.setImageUrl(mEntity.getImageUrl());

                        JPushManager.setJPushAlias(mContext.getApplicationContext());

                        ChatManager.loginHX(mContext.getApplicationContext());

                        // Completeness is judged on the parsed entity, so a missing nickname here
                        // is never filled from another source.
                        if (userInfoIsWhole(mEntity)) {
                            loginComplete(true);
                        } else {
                            errCode = TAG_LOGIN_USER_INFO_IMPERFECT;
                            loginComplete(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errCode = TAG_LOGIN_OTHER_ERR;
                        errMsg = "数据解析异常！";
                        loginComplete(false);
                    }


                } else if (302 == re.getCode() || 304 == re.getCode()) {
                    errCode = TAG_LOGIN_OTHER_ERR;
                    errMsg = re.getMsg();
                    loginComplete(false);
                } else {
                    // The server's msg is passed through for the view to show.
                    errCode = TAG_LOGIN_OTHER_ERR;
                    errMsg = re.getMsg();
                    loginComplete(false);
                }


            }

            @Override
            public void onError() {
                errCode = TAG_LOGIN_SYS_ERR;
                loginComplete(false);
            }
        });

    }

    /**
     * Sends the union and open ids. On success it merges the WeChat profile into the returned user
     * and stores it, then pushes the merged entity back before reporting.
     */
    public void weixinLogin() {

        UserNetManager.weixinLogin(wxUnionId, wxOpenId, new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                if (re.getCode() == 200) {
                    //登录成功
                    final UserInfoEntity mEntity = JSON.parseObject(re.getData().toString(), UserInfoEntity.class);
                    // Read before the setters below so the fallback can tell whether the server
                    // sent a nickname or image of its own.
                    String imageUrl = mEntity.getImageUrl();
                    String nickName = mEntity.getNickName();

                    mEntity.setUserType(String.valueOf(4));
                    mEntity.setWxUnionId(wxUnionId);
                    mEntity.setWxOpenId(wxOpenId);
                    mEntity.setWxNickName(wxNickName);
                    mEntity.setWxImageUrl(wxHeadUrl);
                    //若服务端无头像和昵称则拿微信昵称和头像
                    if (TextUtils.isEmpty(nickName))
                        nickName = wxNickName;
                    // Example: the server nickname is empty and wxNickName is "abc", so the stored
                    // nickname is "abc"; a non-empty server value is kept.
                    mEntity.setNickName(nickName);
                    if (TextUtils.isEmpty(imageUrl))
                        imageUrl = wxHeadUrl;
                    mEntity.setImageUrl(imageUrl);

                    // Session values are persisted here, before updateUserInfo, so an update
                    // failure still leaves the user signed in locally.
                    UserInfoEntityManager.insertOrReplace(mEntity);
                    //使session持久化
                    SPUtils.saveValue(mContext, "login_appSessionId", mEntity.getAppSessionId());
                    SPUtils.saveValue(mContext, "login_sessionId", mEntity.getSessionId());
                    SPUtils.saveValue(mContext, "login_userId", mEntity.getId());
                    //登录成功后把时间戳清空
                    SPUtils.saveValue(mContext, "sp_push_timestamp", 0L);
                    //对配置信息全局化
                    CustomConfig.INSTANCE.setAppSessionId(mEntity.getAppSessionId());
                    CustomConfig.INSTANCE.setSessionId(mEntity.getSessionId());
                    CustomConfig.INSTANCE.setUserId(mEntity.getId());
                    CustomConfig.INSTANCE.setImageUrl(mEntity.getImageUrl());

                    JPushManager.setJPushAlias(mContext.getApplicationContext());
                    ChatManager.loginHX(mContext.getApplicationContext());

                    // Sends the merged entity back to the server, so WeChat-filled nickname and
                    // image reach it too; completion is reported only from this nested callback.
                    UserNetManager.updateUserInfo(mEntity, new CommOkhttpCallBack<Object>() {
                        @Override
                        public void onSuccess(ResultEntity<Object> re, int reqCode) {
                            // Checked after the merge, so a WeChat nickname can satisfy the
                            // nickname requirement.
                            if (userInfoIsWhole(mEntity)) {
                                //一系列任务完成才算登录成功
                                loginComplete(true);
                            } else {
                                errCode = TAG_LOGIN_USER_INFO_IMPERFECT;
                                loginComplete(false);
                            }
                        }

                        @Override
                        public void onError() {
                            // Reports a system error even though the login itself succeeded and
                            // the session is already saved.
                            errCode = TAG_LOGIN_SYS_ERR;
                            loginComplete(false);
                        }
                    });

                } else {
                    errCode = TAG_LOGIN_OTHER_ERR;
                    errMsg = re.getMsg();
                    loginComplete(false);
                }


            }

            @Override
            public void onError() {
                errCode = TAG_LOGIN_SYS_ERR;
                loginComplete(false);
            }
        });

    }

    /**
     * Returns false if any of birth year, height, weight, sex or nickname is empty per
     * MyTextUtils.isEmpty; otherwise true.
     */
    private boolean userInfoIsWhole(UserInfoEntity mEntity) {
        boolean isWhole = true;
        if (MyTextUtils.isEmpty(mEntity.getBirthYear()) ||
                MyTextUtils.isEmpty(mEntity.getHeight()) ||
                MyTextUtils.isEmpty(mEntity.getWeight()) ||
                MyTextUtils.isEmpty(mEntity.getSex()) ||
                MyTextUtils.isEmpty(mEntity.getNickName())) {
            isWhole = false;
        }
        return isWhole;
    }


    private void loadHistoryDataComplete(boolean b) {
    }


    /**
     * Single exit for both login paths; the view gets this model so it can read errCode and
     * errMsg.
     */
    private void loginComplete(boolean isSuccess) {
        if (view != null) {
            if (isSuccess) {
                view.loginSuccess(this);
            } else {
                view.loginFail(this);
            }
        }
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setWxUnionId(String wxUnionId) {
        this.wxUnionId = wxUnionId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    /**
     * Holds the code from the last failure; a successful login does not reset it.
     */
    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }

    public void setWxHeadUrl(String wxHeadUrl) {
        this.wxHeadUrl = wxHeadUrl;
    }
}
