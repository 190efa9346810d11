/*
 * Fetches the game list by sending only CustomConfig's public parameters and session id to the
 * host plus LOAD_GAME_LIST, with the code 1002, through OkHttpClientUtil's shared instance.
 */
package com.jalmerel.www.net;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.network.OkHttpClientUtil;
import com.jalmerel.result.CommOkhttpCallBack;

import java.util.HashMap;

public class KinectGameNetManager {
    public static final String LOAD_GAME_LIST = "/game/loadGameList.htm";

    /**
     * 游戏列表
     */
    public static void requestLoadGameList(CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + LOAD_GAME_LIST,
                1002, params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }
}
