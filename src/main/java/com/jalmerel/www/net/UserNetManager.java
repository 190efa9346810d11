/*
 * Sends the user-account requests: profile load and update, totals, phone check, verification
 * codes, registration, phone and WeChat binding, the two logins, password reset and the avatar
 * list. Every method builds a new HashMap of string fields, merges in CustomConfig.INSTANCE's
 * public parameters, and calls OkHttpClientUtil.getInstance().doNetWork with the host plus a path,
 * the integer 1002, the map, the session id and the caller's callback. Methods differ in which
 * fields they put and in whether the public parameters go in before or after them, which decides
 * the surviving value if both write the same key.
 */
package com.jalmerel.www.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.network.OkHttpClientUtil;
import com.jalmerel.result.CommOkhttpCallBack;

import java.util.HashMap;

/**
 * APP用户相关统一管理
 */

public class UserNetManager {

    /**
     * Endpoint paths joined to the configured host; checkPhone builds its path at run time instead
     * of using a constant from this list.
     */
    public static final String NET_USER_LOAD_USER_INFO = "/user/loadUserInfo.htm";
    public static final String NET_USER_QUERY_TOTAL_DATA = "/user/queryTotalData.htm";
    public static final String NET_USER_UPDATE_USER_INFO = "/user/updateUserInfo.htm";
    public static final String NET_USER_GET_VERIFICATION_CODE = "/user/getVerificationCode.htm";
    public static final String NET_USER_CHECK_VERIFICATION_CODE = "/user/checkVerificationCode.htm";
    public static final String NET_USER_PHONE_REGISTER = "/user/phoneRegister.htm";
    public static final String NET_USER_BIND_PHONE = "/user/bindPhone.htm";
    public static final String NET_USER_CHECK_WX = "/user/checkWeixin.htm";
    public static final String NET_USER_BIND_WX = "/user/bindWeixin.htm";
    public static final String NET_USER_PHONE_LOGIN = "/user/phoneLoginV2.json";
    public static final String NET_USER_WEIXIN_LOGIN = "/user/weixinLoginV2.json";
    public static final String NET_USER_RESET_LOGIN_PASSWORD = "/user/resetLoginPassword.htm";
    public static final String NET_USER_IMAGE_LIST = "/user/imageList.htm";

    public static void loadUserInfo(String userId,CommOkhttpCallBack<Object> commOkhttpCallBack) {
        // A new map per call keeps the fields of one request out of every other request.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(paramsMap);
        paramsMap.put("userId", userId);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + NET_USER_LOAD_USER_INFO,
                1002, paramsMap, CustomConfig.INSTANCE.getAppSessionId(),
                commOkhttpCallBack);
    }

    /**
     * Same request shape as loadUserInfo, but the callback is typed for a fastjson JSONObject
     * result.
     */
    public static void queryTotalData(String userId, CommOkhttpCallBack<JSONObject> commOkhttpCallBack) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(paramsMap);
        paramsMap.put("userId", userId);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + NET_USER_QUERY_TOTAL_DATA,
                1002, paramsMap, CustomConfig.INSTANCE.getAppSessionId(),
                commOkhttpCallBack);
    }

    /**
     * Public parameters are merged last here, after all profile fields, so any key they write
     * replaces the same key taken from the entity.
     */
    public static void updateUserInfo(UserInfoEntity userInfo, CommOkhttpCallBack<Object> commOkhttpCallBack) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // These eleven fields are put unconditionally, so an empty or null getter value is still
        // entered under its key.
        paramsMap.put("sex", userInfo.getSex());
        paramsMap.put("birthYear", userInfo.getBirthYear());
        paramsMap.put("height", userInfo.getHeight());
        paramsMap.put("weight", userInfo.getWeight());
        paramsMap.put("imageUrl", userInfo.getImageUrl());
        paramsMap.put("nickName", userInfo.getNickName());
        paramsMap.put("talk", userInfo.getTalk());
        paramsMap.put("wxNickName", userInfo.getWxNickName());
        paramsMap.put("wxImageUrl", userInfo.getWxImageUrl());
        paramsMap.put("stepLength", userInfo.getStepLength());
        paramsMap.put("phone", userInfo.getPhone());
        // Email is sent only when non-empty; TextUtils.isEmpty treats both null and a zero-length
        // string as empty.
        if (!TextUtils.isEmpty(userInfo.getEmail())) {
            paramsMap.put("email", userInfo.getEmail());
        }
        // The address is all-or-nothing: with province and city set but district empty, none of
        // the three keys is added, so this method never sends a partial address.
        if ((!TextUtils.isEmpty(userInfo.getProvince())) && (!TextUtils.isEmpty(userInfo.getCity())) && (!TextUtils.isEmpty(userInfo.getDistrict()))) {
            paramsMap.put("province", userInfo.getProvince());
            paramsMap.put("city", userInfo.getCity());
            paramsMap.put("district", userInfo.getDistrict());
        }
        CustomConfig.INSTANCE.addPublicParams(paramsMap);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + NET_USER_UPDATE_USER_INFO,
                1002, paramsMap, CustomConfig.INSTANCE.getAppSessionId(),
                commOkhttpCallBack);
    }


    /**
     * 检测手机号是否被注册
     * @param phone    手机号码
     */
    public static void checkPhone(String phone, CommOkhttpCallBack<Object> commOkhttpCallBack) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The phone number becomes part of the URL path rather than a parameter: phone "123" gives
        // "/user/checkPhone/123.htm"; it is inserted as given, with no encoding here.
        String method = "/user/checkPhone/"+phone+".htm";
        CustomConfig.INSTANCE.addPublicParams(paramsMap);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + method,
                1002, paramsMap, CustomConfig.INSTANCE.getAppSessionId(), commOkhttpCallBack);
    }

    /**
     * 获取验证码
     *
     * @param phone    手机号码
     * @param expire   验证码过期时间
     */
    public static void getVerificationCode(String phone, int expire, CommOkhttpCallBack<Object> commOkhttpCallBack) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The expiry is sent as decimal text under expireSecond, e.g. expire 60 becomes "60".
        paramsMap.put("expireSecond", String.valueOf(expire));
        paramsMap.put("phone", phone);
        CustomConfig.INSTANCE.addPublicParams(paramsMap);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + NET_USER_GET_VERIFICATION_CODE,
                1002, paramsMap, CustomConfig.INSTANCE.getAppSessionId(), commOkhttpCallBack);
    }

    /**
     * 验证码验证
     *
     * @param phone    手机号码
     * @param vc       验证码
     */
    public static void checkVerificationCode(String phone, String vc, CommOkhttpCallBack<Object> commOkhttpCallBack) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The code and phone are put before the public parameters, the same order as
        // getVerificationCode.
        paramsMap.put("verificationCode", vc);
        paramsMap.put("phone", phone);
        CustomConfig.INSTANCE.addPublicParams(paramsMap);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + NET_USER_CHECK_VERIFICATION_CODE,
                1002, paramsMap, CustomConfig.INSTANCE.getAppSessionId(), commOkhttpCallBack);
    }

    /**
     * 注册
     *
     * @param phone    手机号码
     * @param pwd      密码
     */
    public static void register(String phone, String pwd, CommOkhttpCallBack<Object> commOkhttpCallBack) {
        // register, bindingPhone and resetPassword send the same two keys, phone and password, and
        // differ only in their endpoint path.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("phone", phone);
        paramsMap.put("password", pwd);
        CustomConfig.INSTANCE.addPublicParams(paramsMap);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + NET_USER_PHONE_REGISTER,
                1002, paramsMap, CustomConfig.INSTANCE.getAppSessionId(), commOkhttpCallBack);
    }

    /**
     * 绑定手机号码
     *
     * @param phone    手机号码
     * @param pwd      密码
     */
    public static void bindingPhone(String phone, String pwd, CommOkhttpCallBack<Object> commOkhttpCallBack) {
        // Identical map to register; only the path constant differs.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("phone", phone);
        paramsMap.put("password", pwd);
        CustomConfig.INSTANCE.addPublicParams(paramsMap);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + NET_USER_BIND_PHONE,
                1002, paramsMap, CustomConfig.INSTANCE.getAppSessionId(), commOkhttpCallBack);
    }

    /**
     * 验证是否绑定微信号
     *
     * @param unionId   微信唯一ID
     */
    public static void checkWeChat(String unionId, CommOkhttpCallBack<Object> commOkhttpCallBack) {
        // Only the WeChat union id is sent, under the key unionId.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("unionId", unionId);
        CustomConfig.INSTANCE.addPublicParams(paramsMap);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + NET_USER_CHECK_WX,
                1002, paramsMap, CustomConfig.INSTANCE.getAppSessionId(), commOkhttpCallBack);
    }

    /**
     * 绑定微信号
     *
     * @param unionId     微信唯一ID
     * @param wxImageUrl  微信头像地址
     * @param wxNickName  微信昵称
     */
    public static void bindWeChat(String unionId, String wxImageUrl, String wxNickName, CommOkhttpCallBack<Object> commOkhttpCallBack) {
        // Uses the same unionId key as checkWeChat, plus the WeChat avatar address and nickname.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("unionId", unionId);
        paramsMap.put("wxImageUrl", wxImageUrl);
        paramsMap.put("wxNickName", wxNickName);
        CustomConfig.INSTANCE.addPublicParams(paramsMap);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + NET_USER_BIND_WX,
                1002, paramsMap, CustomConfig.INSTANCE.getAppSessionId(), commOkhttpCallBack);
    }

    /**
     * 手机号登录
     *
     * @param phone    手机号码
     * @param pwd      密码
     */
    public static void phoneLogin(String phone, String pwd, CommOkhttpCallBack<Object> commOkhttpCallBack) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("phone", phone);
        paramsMap.put("password", pwd);
        CustomConfig.INSTANCE.addPublicParams(paramsMap);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + NET_USER_PHONE_LOGIN,
                1002, paramsMap, CustomConfig.INSTANCE.getAppSessionId(), commOkhttpCallBack);
    }

    /**
     * 微信账号登录
     *
     * @param unionId    微信唯一ID
     * @param openId     微信开放ID
     */
    public static void weixinLogin(String unionId, String openId, CommOkhttpCallBack<Object> commOkhttpCallBack) {
        // Unlike checkWeChat and bindWeChat, the ids go under wxOpenId and wxUnionId, and the
        // public parameters are merged before them.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(paramsMap);
        paramsMap.put("wxOpenId", openId);
        paramsMap.put("wxUnionId", unionId);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + NET_USER_WEIXIN_LOGIN,
                1002, paramsMap, CustomConfig.INSTANCE.getAppSessionId(), commOkhttpCallBack);
    }

    /**
     * 重置密码
     *
     * @param phone    手机号码
     * @param pwd      密码
     */
    public static void resetPassword(String phone, String pwd, CommOkhttpCallBack<Object> commOkhttpCallBack) {
        // Same two keys as register, sent to the reset path.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("phone", phone);
        paramsMap.put("password", pwd);
        CustomConfig.INSTANCE.addPublicParams(paramsMap);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + NET_USER_RESET_LOGIN_PASSWORD,
                1002, paramsMap, CustomConfig.INSTANCE.getAppSessionId(), commOkhttpCallBack);
    }

    /**
     * 获取头像列表
     *
     * @param userId   标记用户的userId
     */
    public static void getImageList(String userId, CommOkhttpCallBack<Object> commOkhttpCallBack) {
        // Matches loadUserInfo except for the path, with public parameters merged before userId.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(paramsMap);
        paramsMap.put("userId", userId);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + NET_USER_IMAGE_LIST,
                1002, paramsMap, CustomConfig.INSTANCE.getAppSessionId(), commOkhttpCallBack);
    }

}
