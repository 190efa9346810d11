/*
 * Requests weather for an address by sending province, city and district, after the shared public
 * parameters, to the configured host with the app session id.
 */
package com.jalmerel.www.net;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.network.OkHttpClientUtil;
import com.jalmerel.result.CommOkhttpCallBack;

import java.util.HashMap;

/**
 * 天气相关统一管理
 */

public class WeatherNetManager {

    public static final String NET_WEATHER_LOAD_WEATHERBY_ADDRESS = "/weather/loadWeatherByAddress.htm";

    /**
     * 获取天气
     *
     * @param province  省份名称
     * @param city      城市名称
     * @param district  区县名称
     */
    public static void getWeather(String province, String city, String district, CommOkhttpCallBack<Object> commOkhttpCallBack) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(paramsMap);
        // All three names are put as given, with no emptiness check like the one in
        // updateUserInfo, so a null or empty part still gets its key.
        paramsMap.put("province", province);
        paramsMap.put("city", city);
        paramsMap.put("district", district);
        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + NET_WEATHER_LOAD_WEATHERBY_ADDRESS,
                1002, paramsMap, CustomConfig.INSTANCE.getAppSessionId(),
                commOkhttpCallBack);
    }
}
