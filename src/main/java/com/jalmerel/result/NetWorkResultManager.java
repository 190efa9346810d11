package com.jalmerel.result;

/**
 * 检查每个应答，会话失效时通知最后注册的 OnLoginOutListener 退出登录。
 */
public class NetWorkResultManager {

    private static final NetWorkResultManager INSTANCE = new NetWorkResultManager();
    private OnLoginOutListener onLoginOutListener;

    public static NetWorkResultManager getInstance() {
        return INSTANCE;
    }

    public void setOnLoginOutListener(OnLoginOutListener listener) {
        onLoginOutListener = listener;
    }

    /**
     * @return false 当应答表示会话已失效(已通知退出登录)
     */
    public boolean check(ResultEntity<?> re) {
        if (re.getCode() == ResultCode.SESSION_INVALID) {
            if (onLoginOutListener != null) {
                onLoginOutListener.onLoginOut();
            }
            return false;
        }
        return true;
    }
}
