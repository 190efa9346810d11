/*
 * NetWorkResultManager.check calls this when a reply carries the session-invalid code.
 */
package com.jalmerel.result;

/**
 * 会话失效时被强制退出登录。
 */
public interface OnLoginOutListener {

    void onLoginOut();
}
