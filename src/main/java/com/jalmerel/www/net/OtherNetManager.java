/*
 * Holds two requests that both pass the code 1001. One is a compatibility check that reports a
 * device name and a CPU core count, and the other is an advertisement-list fetch that sends only
 * the public parameters.
 */
package com.jalmerel.www.net;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.network.OkHttpClientUtil;
import com.jalmerel.result.CommOkhttpCallBack;

import java.util.HashMap;

public class OtherNetManager {

    public static final String NET_OTHER_COMPATIABLE_CHECK = "/compatible/check.json";
    public static final String NET_OTHER_GUANGGAO_LOAD = "/guanggao/load.json";

    /*
    * 兼容检查
    * */
    public static void compatiableCheck(String cpuCoreNum, String osName, CommOkhttpCallBack<JSONObject> mCallBack) {
        HashMap<String, String> map = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(map);
        // osName is sent as "phoneName" and cpuCoreNum as "cpu". Both are already strings, so the
        // caller decides how the core count is formatted.
        map.put("phoneName", osName);
        map.put("cpu", cpuCoreNum);
        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + NET_OTHER_COMPATIABLE_CHECK,
                1001,
                map,
                CustomConfig.INSTANCE.getAppSessionId(),
                mCallBack);
    }


    /**
     * 广告数据
     *
     * @param info 回调
     */
    public static void getAdvertisementImageList(CommOkhttpCallBack<Object> info) {

        // Adds no keys of its own, and the callback parameter is named info instead of mCallBack.
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);

        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + NET_OTHER_GUANGGAO_LOAD,
                1001,
                params,
                CustomConfig.INSTANCE.getAppSessionId(), info);

    }

}
