/*
 * Builds and sends the GPS-run requests: an overview fetch, the upload of one finished run, a
 * record list keyed by a start time, and the detail of one record. Each static method starts a
 * fresh HashMap and lets CustomConfig.INSTANCE add its public parameters first. It then writes its
 * own keys, so a key of the same name replaces the public one. Every call passes CustomConfig's
 * host plus a path constant, the code 1002, the map, the app session id and the caller's callback
 * to OkHttpClientUtil's shared instance.
 */
package com.jalmerel.www.net;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.network.OkHttpClientUtil;
import com.jalmerel.result.CommOkhttpCallBack;

import java.util.HashMap;
import java.util.Locale;

public class GPSRunNetManager {

    /**
     * Each path begins with a slash because it is joined straight onto the host string with no
     * separator.
     */
    public static final String NET_GPS_RUN_DETAIL = "/gpsRun/detail.htm";
    public static final String NET_GPS_RUN_GPS_RECORD_LIST = "/gpsRun/gpsRecordList.htm";
    public static final String NET_GPS_RUN_OVERVIEW = "/gpsRun/overview.htm";
    public static final String NET_GPS_RUN_UPLOAD_GPS_RECORD = "/gpsRun/uploadGpsRecordV2.htm";

    public static void getGPSRunData(CommOkhttpCallBack<JSONObject> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);

        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + NET_GPS_RUN_OVERVIEW,
                1002, params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    /**
     * 上传运动数据
     */
    public static void uploadGPSRunningRecordData(String userId, String startTime, int exerciseTime, float mileage, float calorie, int avgPace, float avgSpeed, String locationArrJson, String paceArrJson, int picNum, int type, int mapType, int runType, String deviceId, int front, int mid, int back, int inner, int outer, int normal, int step, String bupinArrJson, String speedArrJson, String fiveArrJson, CommOkhttpCallBack<JSONObject> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        params.put("userId", userId);
        params.put("startTime", startTime);
        // Numbers go out in Java's default string form, so an int 1800 becomes "1800" and a float
        // 5.0f becomes "5.0".
        params.put("exerciseTime", String.valueOf(exerciseTime));
        params.put("mileage", String.valueOf(mileage));
        params.put("calorie", String.valueOf(calorie));
        params.put("avgPace", String.valueOf(avgPace));
        params.put("avgSpeed", String.valueOf(avgSpeed));
        // The JSON strings and deviceId are put unchanged, so a null argument is stored in the map
        // as a null value.
        params.put("locationArrJson", locationArrJson);// 轨迹信息
        params.put("paceArrJson", paceArrJson);// 配速信息
        params.put("picNum", String.valueOf(picNum));
        params.put("type", String.valueOf(type));// 运动类型
        params.put("mapType", String.valueOf(mapType));
        params.put("runType", String.valueOf(runType));
        params.put("deviceId", deviceId);
        params.put("front", String.valueOf(front));// 前幅值
        params.put("mid", String.valueOf(mid));// 中幅值
        params.put("back", String.valueOf(back));// 后幅值
        params.put("inner", String.valueOf(inner));// 内翻
        params.put("outer", String.valueOf(outer));// 外翻
        params.put("normal", String.valueOf(normal));// 正常步态
        params.put("step", String.valueOf(step));// 步数
        // The "0" default is what gets sent when step is zero or negative, so the division below
        // only runs with a positive step.
        String avgStepLength = "0";
        if (step > 0) {// 平均步长由里程和步数计算
            // The value is mileage times 1000 divided by step. For mileage 5.0 and step 6000 this
            // is 5000 / 6000 = 0.8333, which is sent as "0.83". Locale.US keeps the decimal
            // separator a dot whatever the device locale is.
            avgStepLength = String.format(Locale.US, "%.2f", mileage * 1000 * 1f / ((step == 0 ? 1 : step) * 1f));// 保留2位小数
        }
        params.put("avgStepLength", avgStepLength);
        params.put("bupinArrJson", bupinArrJson);// 步频信息
        params.put("speedArrJson", speedArrJson);// 实时配速
        params.put("fiveArrJson", fiveArrJson);// 每五公里信息


        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + NET_GPS_RUN_UPLOAD_GPS_RECORD,
                1002, params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    public static void getGPSRunningRecordData(String bottomStartTime, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        // bottomStartTime is sent unchanged, and it is the only key added beyond the public
        // parameters.
        params.put("bottomStartTime", bottomStartTime);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + NET_GPS_RUN_GPS_RECORD_LIST,
                1002, params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

    public static void getGPSRunningRecordDetailData(int gpsRecordId, CommOkhttpCallBack<Object> mCallBack) {
        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        // The int id is sent as its decimal string, for example 42 becomes "42".
        params.put("gpsRecordId", String.valueOf(gpsRecordId));
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + NET_GPS_RUN_DETAIL,
                1002, params,
                CustomConfig.INSTANCE.getAppSessionId(), mCallBack);
    }

}
