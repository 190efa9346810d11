/*
 * Sends the friend requests: listing friends, fetching new friend requests, searching, adding,
 * accepting or declining, deleting, and sending plain-text messages. Each method builds a map of
 * CustomConfig's public params plus its own fields and posts it with request code 1002 and the app
 * session id. The result always goes straight to the caller's callback. requestFriendFromNet also
 * writes the caller's code into the static ResultCode.REQUESTCODE.
 */
package com.jalmerel.www.net;

import android.text.TextUtils;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.network.OkHttpClientUtil;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultCode;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.HashMap;

/**
 * 好友相关的网络请求管理类
 *
 */
public class FriendNetManager {

    /**
     * 好友列表
     **/
    public static final String MY_FRIENDS_LIST = "/friend/loadMyFriendList.htm";
    /**
     * 新的好友
     **/
    public static final String NEW_FRIEND = "/friend/newFriend.htm";
    /**
     * 搜索好友
     **/
    public static final String SEARCH_FRIEND = "/friend/search.htm";
    /**
     * 加好友
     **/
    public static final String ADD_FRIEND = "/friend/addFriend.htm";
    /**
     * 审核好友请求
     **/
    public static final String AUDIT = "/friend/audit.htm";
    /**
     * 删除好友
     **/
    public static final String DELETE_FRIEND = "/friend/deleteFriend.htm";
    /**
     * 发送好友消息 普通文本消息
     **/
    public static final String CHATTING_NOTIFICATION = "/friend/chattingNotification.htm";

    /**
     * The caller's requestCode is not passed to doNetWork, which always gets 1002. It is stored in
     * the static ResultCode.REQUESTCODE instead, so a later call overwrites the value from an
     * earlier one.
     */
    public static void requestFriendFromNet(CommOkhttpCallBack<Object> respback, int requestCode) {
        HashMap<String, String> MyParams = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(MyParams);

        ResultCode.REQUESTCODE = requestCode;

        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + MY_FRIENDS_LIST,
                1002, MyParams,
                CustomConfig.INSTANCE.getAppSessionId(), respback);

    }

    /**
     * 获取新的好友
     **/
    public static void requestNewFriends(String timestamp, CommOkhttpCallBack<Object> respback) {
        HashMap<String, String> MyParams = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(MyParams);
        // With an empty timestamp the key is left out entirely, so the server applies its own
        // default.
        if (!TextUtils.isEmpty(timestamp)) {
            MyParams.put("timestamp", timestamp);
        }
        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + NEW_FRIEND, 1002,
                MyParams, CustomConfig.INSTANCE.getAppSessionId(),
                respback);
    }

    /**
     * 添加好友
     **/
    public static void requestMakeFriendFromNet(String toUserId,
                                                String toUserNum, String sayHello, CommOkhttpCallBack<Object> respback) {
        HashMap<String, String> MyParams = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(MyParams);

        // Any value MyTextUtils.isEmpty treats as empty is sent as an empty string. All three keys
        // are therefore present in every request.
        MyParams.put("toUserId", MyTextUtils.isEmpty(toUserId) ? "" : toUserId);
        MyParams.put("toUserNum", MyTextUtils.isEmpty(toUserNum) ? "" : toUserNum);
        MyParams.put("sayHello", MyTextUtils.isEmpty(sayHello) ? "" : sayHello);

        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + ADD_FRIEND,
                1002, MyParams,
                CustomConfig.INSTANCE.getAppSessionId(), respback);

    }

    /**
     * 同意或拒绝添加好友
     **/
    public static void sendAcceptMessageToFriend(String item_mi_id,
                                                 boolean isAgree, CommOkhttpCallBack<Object> respback) {

        HashMap<String, String> MyParams = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(MyParams);

        MyParams.put("toUserId", item_mi_id);
        // The decision goes out as the literal strings true or false, and the user id goes under
        // toUserId.
        MyParams.put("audit", isAgree ? "true" : "false");

        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + AUDIT,
                1002, MyParams,
                CustomConfig.INSTANCE.getAppSessionId(), respback);

    }

    /**
     * 删除好友
     **/

    public static void requestDeleteFriend(String item_mi_id,
                                           CommOkhttpCallBack<Object> respback) {
        HashMap<String, String> MyParams = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(MyParams);

        // The friend's id is sent under toUserId with no empty check, unlike
        // requestMakeFriendFromNet.
        MyParams.put("toUserId", item_mi_id);
        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + DELETE_FRIEND,
                1002, MyParams,
                CustomConfig.INSTANCE.getAppSessionId(), respback);
    }


    /**
     * 发送好友消息
     *
     * @param toUserId 好友的Id
     * @param msg      消息
     */
    public static void sendMsg(String toUserId, String msg,
                               CommOkhttpCallBack<Object> respback) {

        HashMap<String, String> MyParams = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(MyParams);
        // Only toUserId is normalised to an empty string. msg is sent as the caller gave it.
        MyParams.put("toUserId", MyTextUtils.isEmpty(toUserId) ? "" : toUserId);
        MyParams.put("msg", msg);

        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + CHATTING_NOTIFICATION,
                1002, MyParams,
                CustomConfig.INSTANCE.getAppSessionId(), respback);
    }

    /**
     * 搜索好友
     * @param friendNum
     * @param respback
     */
    public static void requestSearchFriend(String friendNum,
                                           CommOkhttpCallBack<Object> respback) {
        HashMap<String, String> MyParams = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(MyParams);

        // The caller's text is sent as searchStr without any trimming or empty check.
        MyParams.put("searchStr", friendNum);
        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + SEARCH_FRIEND,
                1002, MyParams,
                CustomConfig.INSTANCE.getAppSessionId(), respback);
    }

}
