/*
 * Pulls push messages from the notification endpoint, optionally starting from a timestamp, using
 * the code 1002 and the session id from CustomConfig.
 */
package com.jalmerel.www.net;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.network.OkHttpClientUtil;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.HashMap;

public class NotificationNetManager {
    public static final String J_PUSH_MESSAGE_LIST = "/notification/pullMsg.htm";

    /**
     * 拉取JPush推送消息
     */
    public static void requestJPushMessagesFromNet(String timestamp, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        // The timestamp is put before addPublicParams runs, so a public key of the same name would
        // replace it. An empty timestamp leaves the key out.
        if (!MyTextUtils.isEmpty(timestamp)) {
            params.put("timestamp", timestamp);
        }
        CustomConfig.INSTANCE.addPublicParams(params);
        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + J_PUSH_MESSAGE_LIST,
                1002,
                params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }
}
