/*
 * A single shared instance screens each server reply. Code 401 makes check return false. It also
 * calls the listener's onLoginOut, but only when a listener is set and a non-empty login_userId is
 * stored. Any other code passes.
 */
package com.jalmerel.result;

import android.text.TextUtils;

import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BusinessApp;

/**
 * 检查每个应答，会话失效时通知最后注册的 OnLoginOutListener 退出登录（只在有用户登录时）。
 */
public class NetWorkResultManager {

    private static final NetWorkResultManager INSTANCE = new NetWorkResultManager();
    /**
     * Only one listener is held. Each set call replaces the previous one, and setting null turns
     * notification off.
     */
    private OnLoginOutListener onLoginOutListener;

    public static NetWorkResultManager getInstance() {
        return INSTANCE;
    }

    public void setOnLoginOutListener(OnLoginOutListener listener) {
        onLoginOutListener = listener;
    }

    /**
     * @return false 当应答表示会话已失效(有用户登录时已通知退出登录)
     */
    public boolean check(ResultEntity<?> re) {
        if (re.getCode() == ResultCode.SESSION_INVALID) {
            if (onLoginOutListener != null && !TextUtils.isEmpty(
                    SPUtils.getValue(BusinessApp.getAppContext(), "login_userId", ""))) {
                onLoginOutListener.onLoginOut();
            }
            return false;
        }
        return true;
    }
}
