/*
 * Starts the chat SDK in debug mode with auto-login on, then logs in immediately. The login uses
 * the user id saved under the "login_userId" preference as the account name. With no saved id no
 * login is attempted, and the result is only logged.
 */
package com.jalmerel.www.message;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.log.DebugLog;

/**
 * 聊天信息管理器
 */
public class ChatManager {

    /**
     * 初始化环信类库
     */
    public void initHX(Context context) {
        // The SDK has to be initialised here before loginHX runs, because the login call goes
        // through the SDK's chat manager.
        EMChat.getInstance().init(context);
        EMChat.getInstance().setDebugMode(true);
        EMChat.getInstance().setAutoLogin(true);
        loginHX(context);
    }

    /**
     * 登录环信
     */
    public static void loginHX(Context context) {
        String userId = SPUtils.getValue(context, "login_userId", "");
        // An empty or missing saved id skips the login silently, so this can run before the user
        // has signed in.
        if (!TextUtils.isEmpty(userId)) {
            DebugLog.e("loginHX userId=" + userId);
            // The login is asynchronous and has no retry. Success and failure are only logged, and
            // callers get no result.
            EMChatManager.getInstance().login(userId, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {
                @Override
                public void onSuccess() {
                    DebugLog.e(" loginHX 登陆聊天服务器成功！");
                }

                @Override
                public void onProgress(int i, String s) {
                }

                @Override
                public void onError(int i, String s) {
                    DebugLog.e(" loginHX 登陆聊天服务器失败！" + s);
                }
            });
        }
    }

}
