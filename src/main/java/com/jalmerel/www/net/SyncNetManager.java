/*
 * Builds and sends the app's sync requests: loading record snapshots for a date range, saving one
 * snapshot, and uploading one device command record. Each method fills a fresh HashMap with
 * CustomConfig.INSTANCE's public parameters and its own fields, then hands it to the
 * OkHttpClientUtil singleton with the host plus a path constant, the integer 1002 and the app
 * session id. Results reach the caller only through its CommOkhttpCallBack.
 */
package com.jalmerel.www.net;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.icomwelldb.entity.SourceDeviceCmdData;
import com.jalmerel.network.OkHttpClientUtil;
import com.jalmerel.result.CommOkhttpCallBack;

import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * APP数据同步统一管理
 */

public class SyncNetManager {

    /**
     * Paths appended to CustomConfig.INSTANCE.getHost(); changing one changes which endpoint the
     * matching method reaches.
     */
    public static final String SYNC_DEVICE_CMD_DATA = "/devData/syncDevice.json";
    public static final String SYNC_SAVERECORDSNAPSHOT = "/sync/saveRecordSnapshot.htm";
    public static final String SYNC_LOADRECORDSNAPSHOT_BYDATERANGE = "/sync/loadRecordSnapshotByDateRange.htm";

    /**
     * 按日期范围下载记录快照数据
     */
    public static void downDeiceData2( String mBeginDate, String mEndDate,  CommOkhttpCallBack<Object> commOkhttpCallBack){
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // Public parameters go in before beginDate and endDate, so if addPublicParams wrote either
        // key, the values put below would replace it.
        CustomConfig.INSTANCE.addPublicParams(paramsMap);
        paramsMap.put("beginDate", mBeginDate);
        paramsMap.put("endDate",mEndDate);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + SYNC_LOADRECORDSNAPSHOT_BYDATERANGE,
                1002, paramsMap, CustomConfig.INSTANCE.getAppSessionId(),
                commOkhttpCallBack);
    }

    /**
     * 上传记录快照数据
     */
    public static void uploadRecordSnapshot(String date, String snapshotJson, CommOkhttpCallBack<Object> commOkhttpCallBack)  {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(paramsMap);
        paramsMap.put("date", date);
        paramsMap.put("snapshotJson", snapshotJson);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + SYNC_SAVERECORDSNAPSHOT,
                1002, paramsMap, CustomConfig.INSTANCE.getAppSessionId(), commOkhttpCallBack);

    }

    /**
     * 上传设备指令数据
     */
    public static void uploadDeviceCmdData(SourceDeviceCmdData deviceCmdData,CommOkhttpCallBack<Object> commOkhttpCallBack) {
        // The date field is sent as day only and sendTime down to the second; both formatters are
        // local to the call, so neither is shared across threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(paramsMap);
        // Concatenating with an empty string turns the id into text; a null reference would be
        // sent as the text "null".
        paramsMap.put("recordNum", "" + deviceCmdData.getRecordId());
        paramsMap.put("uuid", deviceCmdData.getUuid());
        paramsMap.put("date", sdf.format(deviceCmdData.getDate()));
        paramsMap.put("sendTime", sdff.format(deviceCmdData.getSendTime()));
        paramsMap.put("deviceId", deviceCmdData.getDeviceId() + "");
        paramsMap.put("devVer", deviceCmdData.getDeviceVersion());
        paramsMap.put("cmd", deviceCmdData.getCmd());
        paramsMap.put("respData", deviceCmdData.getResponseData());
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + SYNC_DEVICE_CMD_DATA,
                1002, paramsMap, CustomConfig.INSTANCE.getAppSessionId(), commOkhttpCallBack);
    }


}
