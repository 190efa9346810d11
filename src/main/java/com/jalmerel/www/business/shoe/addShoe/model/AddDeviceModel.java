/*
 * Checks a scanned serial number with the server and, when it is accepted, stores the returned
 * device id, chip type and MAC address before telling the IAddDeviceModel listener. The
 * constructor takes the shared BLE helper and drops any current connection. checkDevice fills the
 * fields inside the network callback before it calls checkDeviceComplete, so the listener reads
 * results through the getters of the model it is handed. errorCode is 100 when the request itself
 * fails and 101 when the server answers with a failure.
 */
package com.jalmerel.www.business.shoe.addShoe.model;

import android.content.Context;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.icomwellble.bluetooth.BLEService;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.net.DeviceNetManager;

import java.util.Timer;

/**
 * 添加设备mode
 */

public class AddDeviceModel {

    // 系统错误 TAG
    public static final int TAG_CHECK_DEVICE_SYS_ERR = 100;
    // 其他错误 TAG
    public static final int TAG_CHECK_DEVICE_OTHER_ERR = 101;

    private Timer connectTimer;

    private Context mContext;
    private IAddDeviceModel view;

    private BLEService mService;
    private BLEHelper helper;

    private BusinessApp mApp;

    // 扫描输入的sn号
    private String sn;
    // sn 校验成功后返回的macId
    private String macId;
    // sn对应的芯片类型
    private String chip;
    // 出错时的错误代码 见 TAG_CHECK_DEVICE_OTHER_ERR | TAG_CHECK_DEVICE_SYS_ERR
    private int errorCode;
    private String errorMsg;
    private int deviceId;

    /**
     * Disconnecting here means a check starts with no device linked; the application context must
     * be a BusinessApp or the cast throws.
     */
    public AddDeviceModel(Context context, IAddDeviceModel view) {
        mContext = context;
        this.view = view;
        helper = BLEHelper.INSTANCE;

        mApp = (BusinessApp) mContext.getApplicationContext();
        mService = helper.getBleService();
        helper.disconnectDevice();
    }

    public void checkDevice(final String sn) {
        this.sn = sn;
        // The macId sent is whatever an earlier successful check stored; on the first call it is
        // still null.
        DeviceNetManager.checkDevice(sn, macId, new CommOkhttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(ResultEntity<JSONObject> re, int reqCode) {
                // Code 200 is the envelope status, while result == 1 inside the data marks the
                // serial as accepted; anything else is reported as error 101.
                if (re.getCode() == 200) {
                    JSONObject jsonObject = re.getData();
                    // getInteger gives null when "result" is absent, and unboxing that into an int
                    // throws.
                    int result = jsonObject.getInteger("result");
                    if (result == 1) {
                        deviceId = jsonObject.getIntValue("deviceId");
                        String results = jsonObject.getString("macId");
                        chip = jsonObject.getString("chip");
                        // The bare hex is split into pairs, so "a1b2c3d4e5f6" becomes
                        // "A1:B2:C3:D4:E5:F6" after the upper-casing below; a value shorter than
                        // 12 characters throws, and characters past 12 are dropped.
                        macId = results.substring(0, 2) + ":" + results.substring(2, 4) + ":"
                                + results.substring(4, 6) + ":" + results.substring(6, 8) + ":"
                                + results.substring(8, 10) + ":" + results.substring(10, 12);

                        // 手动转换成大写
                        macId = macId.toUpperCase();

                        // The connection is dropped before the success callback runs, so the
                        // listener always starts from a disconnected state.
                        disconnectCurrentDevice();

                        checkDeviceComplete(true);
                    } else {
                        errorMsg = jsonObject.getString("msg");
                        errorCode = TAG_CHECK_DEVICE_OTHER_ERR;
                        checkDeviceComplete(false);
                    }
                } else {
                    errorMsg = re.getMsg();
                    errorCode = TAG_CHECK_DEVICE_OTHER_ERR;
                    checkDeviceComplete(false);
                }
            }

            @Override
            public void onError() {
                // errorMsg is not touched here, so getErrorMsg still returns the previous message
                // or null.
                errorCode = TAG_CHECK_DEVICE_SYS_ERR;
                checkDeviceComplete(false);
            }
        });

    }

    public void disconnectCurrentDevice() {
        // mService was captured in the constructor, so if it was null then, no disconnect happens
        // even if a service exists later.
        if (mService != null) {
            helper.disconnectDevice();
        }
    }

    private void checkDeviceComplete(boolean success) {
        // With no view the outcome is silently dropped.
        if (view != null) {
            if (success) {
                view.checkDeviceSuccess(this);
            } else {
                view.checkDeviceFail(this);
            }
        }
    }

    private IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalmerel.action_notify_device_connected");
        filter.addAction("com.jalmerel.action_notify_found_device");
        return filter;
    }

    public String getSn() {
        return sn;
    }

    public String getMacId() {
        return macId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getDeviceId() {
        return deviceId;
    }
}
