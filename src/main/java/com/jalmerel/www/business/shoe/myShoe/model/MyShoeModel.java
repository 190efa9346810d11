/*
 * Loads the user's shoe devices from the local device store and from the server, and unbinds a
 * device or makes it the default through DeviceNetManager requests. One instance serves either a
 * list screen (IMyShoeModel) or a detail screen (IMyShoeDetailModel), depending on which
 * constructor built it. Each operation ends in a private ...Complete method that forwards success
 * or failure to whichever listener is set. The detail flow relies on getOneDevice having loaded
 * the current device into a shared field, which unbindDevice and setDefaultDevice then act on.
 * Failures leave a code in errorCode for the listener to read.
 */
package com.jalmerel.www.business.shoe.myShoe.model;

import android.content.Context;
import android.text.TextUtils;

import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.icomwellble.bluetooth.BLEService;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.net.DeviceNetManager;
import com.jalmerel.www.tool.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyShoeModel {

    /**
     * Failure codes stored in errorCode: the 10x pair belongs to unbinding and the 20x pair to
     * default changes. SYS_ERR is set from onError in unBindSingleDevice and setDefaultDevice;
     * OTHER_ERR is set for replies whose code is not 200 and for the error callbacks inside
     * changeDefaultDevice.
     */
    public static final int TAG_UNBIND_DEVICE_SYS_ERR = 100;
    public static final int TAG_UNBIND_DEVICE_OTHER_ERR = 101;
    public static final int TAG_SET_DEFAULT_DEVICE_SYS_ERR = 200;
    public static final int TAG_SET_DEFAULT_DEVICE_OTHER_ERR = 201;

    private Context mContext;
    private BLEService mService;
    private BLEHelper helper;
    /**
     * Filled only by getAllDevices; getAllDeviceList writes the devices it fetches to the database
     * and does not touch this list.
     */
    private List<MyDevice> devices;
    /**
     * Device the detail flow works on, set by getOneDevice and read by the unbind and set-default
     * requests.
     */
    private MyDevice device;
    /**
     * Replacement default picked in changeDefaultDevice and read again by its response callback.
     */
    private MyDevice newDefaultDevice = null;
    /**
     * Only one of view and shoeDetailView is set, depending on the constructor, so completion
     * methods aimed at the other listener do nothing.
     */
    private IMyShoeModel view;
    private IMyShoeDetailModel shoeDetailView;
    /**
     * Last failure code; a later success does not reset it.
     */
    private int errorCode;

    /**
     * List-screen constructor; shoeDetailView stays null.
     */
    public MyShoeModel(Context context, IMyShoeModel view) {
        mContext = context;
        this.view = view;
        helper = BLEHelper.INSTANCE;
    }

    /**
     * Detail-screen constructor; mContext and view stay null.
     */
    public MyShoeModel(IMyShoeDetailModel view) {
        this.shoeDetailView = view;
        helper = BLEHelper.INSTANCE;
    }

    //公开的方法
    public void serviceUp(BLEService service) {
        // Must be called before a successful setDefaultDevice reply arrives, because that reply
        // calls mService.disconnect().
        mService = service;
    }

    /**
     * A null or empty result from the store is reported as failure, so the list screen never gets
     * a success callback with zero devices.
     */
    public void getAllDevices() {
        devices = MyDeviceManager.findAll();

        if (devices != null && devices.size() > 0) {
            getAllDeviceComplete(true);
        } else {
            getAllDeviceComplete(false);
        }
    }

    public void getOneDevice(int deviceId) {
        // Ids of zero or below skip the lookup, and the fail callback then receives whatever
        // device was loaded earlier, or null.
        if (deviceId > 0) {
            device = MyDeviceManager.findByDeviceId(deviceId);
            if (device != null) {
                getOneDeviceComplete(true);
            } else {
                getOneDeviceComplete(false);
            }
        }else{
            getOneDeviceComplete(false);
        }

    }

    /**
     * Chooses between unbinding at once and first moving the default flag. With exactly one stored
     * device, or when the current device is not the default, the server removal runs directly. A
     * default device among several first hands its default to another device. Reads the device
     * field, so getOneDevice must have loaded it.
     */
    public void unbindDevice() {
        List<MyDevice> myDevices = MyDeviceManager.findAll();
        if (myDevices != null && myDevices.size() == 1) {
            unBindSingleDevice();
        } else {
            if (!device.getIsDefault()) {
                unBindSingleDevice();
            } else {
                //更改默认设备
                if (myDevices != null && myDevices.size() > 1) {
                    changeDefaultDevice(myDevices);
                }
            }
        }
    }


    private void unBindSingleDevice() {
        // The local row is deleted and the BLE link dropped only after the server answers with
        // code 200, so a failed request leaves the device bound locally.
        DeviceNetManager.removeDevice(device.getDeviceId(), new CommOkhttpCallBack() {

            @Override
            public void onSuccess(ResultEntity re, int reqCode) {
                if (re.getCode() != 200) {
                    errorCode = TAG_UNBIND_DEVICE_OTHER_ERR;
                    unBindDeviceComplete(false);
                    return;
                }
                MyDeviceManager.delete(device);
                helper.disconnectDevice();
                unBindDeviceComplete(true);
            }

            @Override
            public void onError() {
                errorCode = TAG_UNBIND_DEVICE_SYS_ERR;
                unBindDeviceComplete(false);
            }
        });
    }

    private void changeDefaultDevice(final List<MyDevice> devices) {
        // Deprecated Date constructor: the year counts from 1900 and the month is zero-based, so
        // this floor is 1 February 1990, local time.
        Date d = new Date(90, 1, 1);
        // Keeps the non-default device with the latest updateTime after the floor. Devices with a
        // null time are skipped, and so is any time not later than the best so far, so of two
        // equal times the first one wins.
        for (int i = 0; i < devices.size(); i++) {
            MyDevice myDevice = devices.get(i);
            if (!myDevice.getIsDefault()) {
                if (myDevice.getUpdateTime() != null && myDevice.getUpdateTime().getTime() > d.getTime()) {
                    newDefaultDevice = myDevice;
                    d = newDefaultDevice.getUpdateTime();
                }
            }
        }
        // If no device qualifies, no request is sent.
        if (newDefaultDevice != null) {
            // Two chained requests: the new default is set on the server and then locally, and
            // only after that is the old device removed. A failure in the second request leaves
            // the new default in place.
            DeviceNetManager.setDefaultDevice(newDefaultDevice.getDeviceId(), new CommOkhttpCallBack() {
                @Override
                public void onSuccess(ResultEntity re, int reqCode) {
                    if (re.getCode() != 200) {
                        errorCode = TAG_SET_DEFAULT_DEVICE_OTHER_ERR;
                        unBindDeviceComplete(false);
                        return;
                    }
                    MyDeviceManager.setDefaultDevice(newDefaultDevice.getDeviceId());
                    //设置默认设备成功之后就去解绑设备
                    DeviceNetManager.removeDevice(device.getDeviceId(), new CommOkhttpCallBack() {

                        @Override
                        public void onSuccess(ResultEntity re, int reqCode) {
                            if (re.getCode() != 200) {
                                errorCode = TAG_UNBIND_DEVICE_OTHER_ERR;
                                unBindDeviceComplete(false);
                                return;
                            }
                            MyDeviceManager.delete(device);
                            helper.disconnectDevice();
                            unBindDeviceComplete(true);
                        }

                        @Override
                        public void onError() {
                            errorCode = TAG_SET_DEFAULT_DEVICE_OTHER_ERR;
                            unBindDeviceComplete(false);
                        }
                    });
                }

                @Override
                public void onError() {
                    errorCode = TAG_SET_DEFAULT_DEVICE_OTHER_ERR;
                    unBindDeviceComplete(false);
                }
            });

        }


    }

    /**
     * Makes the loaded device the default on the server and mirrors that locally on code 200, then
     * closes the current BLE link through mService.
     */
    public void setDefaultDevice() {
        DeviceNetManager.setDefaultDevice(device.getDeviceId(), new CommOkhttpCallBack() {

            @Override
            public void onSuccess(ResultEntity re, int reqCode) {
                if (re.getCode() == 200) {
                    MyDeviceManager.setDefaultDevice(device.getDeviceId());
                    setDefaultDeviceComplete(true);
                    mService.disconnect();
                } else {
                    errorCode = TAG_SET_DEFAULT_DEVICE_OTHER_ERR;
                    setDefaultDeviceComplete(false);
                }
            }

            @Override
            public void onError() {
                errorCode = TAG_SET_DEFAULT_DEVICE_SYS_ERR;
                setDefaultDeviceComplete(false);
            }
        });

    }

    public void getAllDeviceList() {
        // User id saved under login_userId; if nothing is stored, the empty-string default is sent
        // unchanged.
        String userId = (String) SPUtils.getValue(BusinessApp.getAppContext(), "login_userId", "");
        DeviceNetManager.queryDeviceList(userId, new CommOkhttpCallBack() {

            @Override
            public void onSuccess(ResultEntity re, int reqCode) {
                if (re.getCode() == 200 && re.getData() != null) {
                    boolean parsed = false;
                    try {
                        // The data is read as a JSON array of device objects. Any parse failure,
                        // including an unparsable syncTime, falls to the outer catch and reports
                        // failure with nothing stored.
                        JSONArray jsonArray = new JSONArray(re.getData().toString());
                        int length = jsonArray.length();
                        List<MyDevice> devices = new ArrayList<MyDevice>();
                        JSONObject jsonObj = null;
                        for (int i = 0; i < length; i++) {
                            jsonObj = jsonArray.getJSONObject(i);
                            MyDevice temp = new MyDevice();
                            // deviceId, macId, sn, defaultFlag and chip are required; a missing
                            // one ends the loop before anything is saved, and failure is reported.
                            temp.setDeviceId(jsonObj.getInt("deviceId"));
                            temp.setMacId(MyDevice.formatMacId(jsonObj.getString("macId")));
                            temp.setNickName(jsonObj.getString("sn"));
                            temp.setIsDefault(jsonObj.getInt("defaultFlag") == 1);
                            String time = null;
                            if (jsonObj.has("syncTime")) {
                                time = jsonObj.getString("syncTime");
                            }
                            // A missing or empty syncTime falls back to the current time.
                            if (TextUtils.isEmpty(time)) {
                                temp.setUpdateTime(new Date());
                            } else {
                                temp.setUpdateTime(TimeUtils.format.parse(jsonObj.getString("syncTime")));
                            }
                            //优先使用服务器端设置的更新时间
                            temp.setUploadTime(temp.getUpdateTime());
                            temp.setDeviceUploadTime(temp.getUpdateTime());
                            temp.setChip(jsonObj.getString("chip"));
                            // Shoe fields are optional: the first missing key ends this block, but
                            // the device is still added. For example, an object without shoesImage
                            // keeps shoesId and shoesName but gets no activateTime, useTime or
                            // lifeTime.
                            try {
                                temp.setShoesId(jsonObj.getInt("shoesId"));
                                temp.setShoesName(jsonObj.getString("shoesName"));
                                temp.setShoesImage(jsonObj.getString("shoesImage"));
                                temp.setActivateTime(jsonObj.getString("activateTime"));
                                try {
                                    // Only useTime has its own fallback to 0, so a missing useTime
                                    // still lets lifeTime be read.
                                    temp.setUseTime(jsonObj.getInt("useTime"));
                                } catch (Exception e) {
                                    temp.setUseTime(0);
                                    e.printStackTrace();
                                    DebugLog.e(e.getLocalizedMessage());
                                }

                                temp.setLifeTime(jsonObj.getInt("lifeTime"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                DebugLog.e(e.getLocalizedMessage());
                            }
                            devices.add(temp);
                        }
                        // An empty array stores nothing but still counts as success.
                        if (devices != null && devices.size() > 0) {
                            MyDeviceManager.insertOrReplace(devices);
                        }
                        parsed = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Success is reported only when parsing and storing finished.
                        queryDeviceListComplete(parsed);
                    }
                }else{
                    queryDeviceListComplete(false);
                }
            }

            @Override
            public void onError() {
                queryDeviceListComplete(false);
            }
        });
    }

    //内部调用的方法
    private void getAllDeviceComplete(boolean isSuccess) {
        // Does nothing on a detail-screen instance, where view is null.
        if (view != null) {
            if (isSuccess){
                view.getAllDeviceSuccess(this);
            }else{
                view.getAllDeviceFail(this);
            }
        }
    }

    private void getOneDeviceComplete(boolean isSuccess) {
        if (shoeDetailView != null) {
            if (isSuccess){
                // Hands over the loaded device itself rather than this model.
                shoeDetailView.getOneDeviceSuccess(device);
            }else{
                shoeDetailView.getOndDeviceFail(device);
            }
        }
    }

    /**
     * Shared by both unbind paths, including failures that happen while the default is being
     * changed.
     */
    private void unBindDeviceComplete(boolean isSuccess) {
        if (shoeDetailView != null) {
            if (isSuccess){
                shoeDetailView.unBindDeviceSuccess(this);
            }else{
                shoeDetailView.unBindDeviceFail(this);
            }
        }
    }

    private void setDefaultDeviceComplete(boolean isSuccess) {
        if (shoeDetailView != null) {
            if (isSuccess){
                shoeDetailView.setDefaultDeviceSuccess(this);
            }else{
                shoeDetailView.setDefaultDeviceFail(this);
            }
        }
    }

    /**
     * Signals only that the database was refreshed; the fetched devices are not exposed on this
     * model.
     */
    private void queryDeviceListComplete(boolean isSuccess) {
        if (view != null) {
            if (isSuccess){
                view.getDeviceListSuccess(this);
            }else{
                view.getDeviceListFail(this);
            }
        }
    }

    //get方法
    public List<MyDevice> getDevices() {
        // Null until getAllDevices has run.
        return devices;
    }
    public int getErrorCode(){
        return errorCode;
    }
}
