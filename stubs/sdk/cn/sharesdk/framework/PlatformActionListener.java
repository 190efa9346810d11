/*
 * Stand-in for ShareSDK (cn.sharesdk.framework), which can't be had here: how a platform's action
 * (authorize, user info, share) ends, on the main thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
