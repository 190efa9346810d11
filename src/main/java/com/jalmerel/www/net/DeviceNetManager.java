/*
 * Sends device requests to the server: removing a device, setting the default device, battery and
 * sync-time updates, device checks, device and shoe lists, shoe binding and daily use time. Each
 * call adds CustomConfig's public params and session id and posts with request code 1002. Most
 * methods hand the raw result to the caller's callback. queryDeviceList2 instead parses the list
 * into MyDevice objects, saves them through MyDeviceManager and reports to a Handler with
 * QUERY_DEVICE_LIST_SUCCESS or QUERY_DEVICE_LIST_FAIL. Three of the update methods share one path
 * and differ only in the field they send.
 */
package com.jalmerel.www.net;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.network.OkHttpClientUtil;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.tool.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

public class DeviceNetManager {

    public static final String NET_DEVICE_CHECK_DEVICE = "/device/checkDevice2.htm"; // 检查潜在用户
    public static final String NET_DEVICE_UPDATE_USER_DEVICE_INFO = "/device/updateUserDeviceInfo2.htm"; // 修改用户设备信息
    /**
     * These two values are the only messages queryDeviceList2 sends to its Handler, through
     * queryDeviceListComplete.
     */
    public static final int QUERY_DEVICE_LIST_SUCCESS = 1000;
    public static final int QUERY_DEVICE_LIST_FAIL = 1001;
    public static final String NET_DEVICE_REMOVE_DEVICE = "/device/removeDevice2.htm";
    public static final String NET_DEVICE_QUERY_DEVICE_LIST = "/device/queryDeviceList2.htm";
    public static final String NET_DEVICE_LOAD_SHOES_LIST = "/device/loadShoesList.htm";
    public static final String NET_DEVICE_BIND_DEVICE = "/device/bindDevice.htm";
    public static final String NET_DEVICE_UPDATE_DEVICE_DAILY_DATA = "/device/updateDeviceDailyData.htm";

    /**
     * 移除设备
     *
     * @param deviceId
     * @param respback
     */
    public static void removeDevice(int deviceId, CommOkhttpCallBack<Object> respback) {
        // Public params go in first and deviceId after, so a same-named public param would be
        // overwritten by the device id. The other methods in this class keep the same order.
        HashMap<String, String> MyParams = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(MyParams);
        MyParams.put("deviceId", String.valueOf(deviceId));
        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + NET_DEVICE_REMOVE_DEVICE,
                1002, MyParams,
                CustomConfig.INSTANCE.getAppSessionId(), respback);
    }

    public static void setDefaultDevice(int deviceId, final CommOkhttpCallBack<Object> respback) {
        HashMap<String, String> MyParams = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(MyParams);
        MyParams.put("deviceId", String.valueOf(deviceId));
        // Sends 1 for defaultFlag, which queryDeviceList2 reads back as the device being the
        // default.
        MyParams.put("defaultFlag", String.valueOf(1));
        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + NET_DEVICE_UPDATE_USER_DEVICE_INFO,
                1002, MyParams,
                CustomConfig.INSTANCE.getAppSessionId(), respback);
    }

    public static void updataDeviceBattery(int deviceId, int battery,
                                           CommOkhttpCallBack<Object> respback) {
        HashMap<String, String> MyParams = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(MyParams);
        MyParams.put("deviceId", String.valueOf(deviceId));
        // This uses the same path as setDefaultDevice and updateDeivceUpdateTime, but only the
        // power field is sent with the device id.
        MyParams.put("power", String.valueOf(battery));
        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + NET_DEVICE_UPDATE_USER_DEVICE_INFO,
                1002, MyParams,
                CustomConfig.INSTANCE.getAppSessionId(), respback);

    }

    public static void updateDeivceUpdateTime(int deviceId, String lastSynchronizeTime,
                                              CommOkhttpCallBack<Object> respback) {
        HashMap<String, String> MyParams = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(MyParams);
        MyParams.put("deviceId", String.valueOf(deviceId));
        // The sync time string is sent unchanged. queryDeviceList2 parses the returned syncTime
        // with TimeUtils.format, so the string should match that format.
        MyParams.put("syncTime", lastSynchronizeTime);
        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + NET_DEVICE_UPDATE_USER_DEVICE_INFO,
                1002, MyParams,
                CustomConfig.INSTANCE.getAppSessionId(), respback);
    }

    /**
     * 检查潜在用户
     */
    public static void checkDevice(String sn, String macId,
                                   final CommOkhttpCallBack<JSONObject> respback) {
        HashMap<String, String> MyParams = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(MyParams);
        // Empty sn or macId values are left out of the request, not sent as blanks.
        if (!TextUtils.isEmpty(sn)) {
            MyParams.put("sn", sn);
        }
        if (!TextUtils.isEmpty(macId)) {
            // A macId is cut at its first underscore only when the underscore is past index 0. For
            // example, AB12_3 becomes AB12, while _AB12 is sent whole.
            if (macId.indexOf("_") > 0) {
                macId = macId.substring(0, macId.indexOf("_"));
                MyParams.put("macId", macId);
            } else {
                MyParams.put("macId", macId);
            }
        }
        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + NET_DEVICE_CHECK_DEVICE,
                1002, MyParams,
                CustomConfig.INSTANCE.getAppSessionId(),
                respback);
    }

    /**
     * Same request as queryDeviceList2, but the raw result goes to the callback with no parsing or
     * saving.
     */
    public static void queryDeviceList(String userId,
                                       CommOkhttpCallBack<Object> respback) {
        HashMap<String, String> MyParams = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(MyParams);
        MyParams.put("userId", userId);
        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + NET_DEVICE_QUERY_DEVICE_LIST,
                1002, MyParams,
                CustomConfig.INSTANCE.getAppSessionId(), respback);
    }


    public static void queryDeviceList2(String userId, final Handler handler) {
        HashMap<String, String> MyParams = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(MyParams);
        MyParams.put("userId", userId);
        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + NET_DEVICE_QUERY_DEVICE_LIST,
                1002, MyParams,
                CustomConfig.INSTANCE.getAppSessionId(), new CommOkhttpCallBack<Object>() {
                    @Override
                    public void onSuccess(ResultEntity<Object> re, int reqCode) {
                        // A server code other than 200, or null data, reports FAIL without
                        // parsing.
                        if (re.getCode() == 200 && re.getData() != null) {
                            boolean parsed = false;
                            try {
                                JSONArray jsonArr = new JSONArray(re.getData().toString());
                                int len = jsonArr.length();

                                ArrayList<MyDevice> myDevices = new ArrayList<MyDevice>();
                                for (int i = 0; i < len; i++) {
                                    org.json.JSONObject json = jsonArr.getJSONObject(i);

                                    MyDevice iwDevice = new MyDevice();
                                    // deviceId, macId, sn, defaultFlag and chip are required. If
                                    // any entry lacks one, getInt or getString throws, the whole
                                    // list is dropped and FAIL is sent.
                                    iwDevice.setDeviceId(json.getInt("deviceId"));

                                    String macId = MyDevice.formatMacId(json.getString("macId"));

                                    iwDevice.setMacId(macId);
                                    iwDevice.setNickName(json.getString("sn"));
                                    //defaultFlag：是否首选 0-否，1-是
                                    iwDevice.setIsDefault(json.getInt("defaultFlag") == 1 ? true : false);

                                    String syncTimeString = null;
                                    // A missing or empty syncTime falls back to the current time.
                                    // A syncTime that TimeUtils.format cannot parse throws and
                                    // fails the whole list. The update, upload and device-upload
                                    // times then all take the same value.
                                    if (json.has("syncTime")) {
                                        syncTimeString = json.getString("syncTime");
                                    }
                                    if (TextUtils.isEmpty(syncTimeString)) {
                                        iwDevice.setUpdateTime(new Date());
                                    } else {
                                        iwDevice.setUpdateTime(TimeUtils.format.parse(json.getString("syncTime")));
                                    }
                                    iwDevice.setUploadTime(iwDevice.getUpdateTime());
                                    iwDevice.setDeviceUploadTime(iwDevice.getUpdateTime());
                                    iwDevice.setChip(json.getString("chip"));

                                    // Shoe fields are optional per device. If any of them fails,
                                    // the remaining shoe fields stay unset but the device is still
                                    // added. shoesId is read first, so a device without it gets no
                                    // shoe data at all.
                                    try {
                                        iwDevice.setShoesId(json.getInt("shoesId"));

                                        iwDevice.setShoesName(json.getString("shoesName"));
                                        iwDevice.setShoesImage(json.getString("shoesImage"));
                                        iwDevice.setActivateTime(json.getString("activateTime"));

                                        try {
                                            // A missing useTime is set to 0 without stopping the
                                            // block, so lifeTime is still read.
                                            iwDevice.setUseTime(json.getInt("useTime"));
                                        } catch (Exception e) {
                                            iwDevice.setUseTime(0);
                                            e.printStackTrace();
                                            DebugLog.e(e.getLocalizedMessage());
                                        }
                                        iwDevice.setLifeTime(json.getInt("lifeTime"));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        DebugLog.e(ex.getLocalizedMessage());
                                    }
                                    myDevices.add(iwDevice);
                                }

                                // An empty array writes nothing yet still counts as parsed and
                                // reports SUCCESS. An exception thrown while saving reports FAIL.
                                if (myDevices != null && myDevices.size() > 0) {
                                    MyDeviceManager
                                            .insertOrReplace(myDevices);
                                }
                                parsed = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // This runs even when parsing threw. SUCCESS is sent only when
                                // every entry parsed and the list was handled, otherwise FAIL.
                                queryDeviceListComplete(parsed, handler);
                            }
                        } else {
                            queryDeviceListComplete(false, handler);
                        }
                    }

                    @Override
                    public void onError() {
                        queryDeviceListComplete(false, handler);
                    }
                });
    }

    /**
     * A null handler means the outcome is dropped silently.
     */
    private static void queryDeviceListComplete(boolean success, Handler handler) {
        if (handler != null) {
            if (success) {
                handler.sendEmptyMessage(QUERY_DEVICE_LIST_SUCCESS);
            } else {
                handler.sendEmptyMessage(QUERY_DEVICE_LIST_FAIL);
            }
        }
    }


    /**
     * 加载鞋子列表
     */
    public static void queryShoeList(int deviceId,
                                     CommOkhttpCallBack<Object> respback) {
        HashMap<String, String> MyParams = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(MyParams);

        MyParams.put("deviceId", String.valueOf(deviceId));
        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + NET_DEVICE_LOAD_SHOES_LIST,
                1002, MyParams,
                CustomConfig.INSTANCE.getAppSessionId(), respback);
    }

    /**
     * 绑定鞋子
     */
    public static void bindDevice(int deviceId, int shoeId,
                                  CommOkhttpCallBack<Object> respback) {
        HashMap<String, String> MyParams = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(MyParams);
        MyParams.put("deviceId", String.valueOf(deviceId));
        MyParams.put("shoesId", String.valueOf(shoeId));
        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + NET_DEVICE_BIND_DEVICE,
                1002, MyParams,
                CustomConfig.INSTANCE.getAppSessionId(), respback);
    }

    /**
     * 上传设备使用时间
     */
    public static void updateDeviceUseTime(Date date, int deviceId, int useTime,
                                           CommOkhttpCallBack<Object> respback) {
        HashMap<String, String> MyParams = new HashMap<String, String>();
        CustomConfig.INSTANCE.addPublicParams(MyParams);
        // The JSON body from paramForUpdateDeviceUseTime is added after the public params.
        MyParams.putAll(paramForUpdateDeviceUseTime(date, deviceId, useTime));
        OkHttpClientUtil.getInstance().doNetWork(
                CustomConfig.INSTANCE.getHost() + NET_DEVICE_UPDATE_DEVICE_DAILY_DATA,
                1002, MyParams,
                CustomConfig.INSTANCE.getAppSessionId(), respback);
    }

    /**
     * Builds a one-element JSON array under the key jsonArr. For deviceId 5 and useTime 30 it
     * gives [{"deviceId":5,"date":…,"useTime":30}], with the date written by TimeUtils.formatDay.
     * A JSONException is only printed and the map is still returned.
     */
    private static Map paramForUpdateDeviceUseTime(Date date, int deviceId, int useTime) {
        JSONStringer sb = new JSONStringer();
        try {
            sb.array();
            sb.object();
            sb.key("deviceId");
            sb.value(deviceId);
            sb.key("date");
            sb.value(TimeUtils.formatDay.format(date));
            sb.key("useTime");
            sb.value(useTime);
            sb.endObject();
            sb.endArray();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> MyParams = new HashMap<String, String>();
        MyParams.put("jsonArr", sb.toString());
        return MyParams;
    }


}
