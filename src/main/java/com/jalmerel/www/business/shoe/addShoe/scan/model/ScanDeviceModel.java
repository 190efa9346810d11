/*
 * Drives the add-shoe flow of finding, connecting and checking a Bluetooth device, and reports
 * each outcome to an IScanDeviceModel listener. scanDevice either starts a scan or, when a MAC is
 * already known, connects to it. A local broadcast receiver registered by init turns found,
 * connected and disconnected events into listener calls, retrying until sixty seconds pass.
 * connectDevice connects to the found address under a timeout, and checkDevice asks the server
 * about that address. A one-second timer rotates shuffled status and tip strings, and destroy
 * unregisters the receiver and cancels the timers.
 */
package com.jalmerel.www.business.shoe.addShoe.scan.model;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.icomwellble.bluetooth.BLEService;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.business.R;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.net.DeviceNetManager;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description: 搜索 连接 Model
 */
public class ScanDeviceModel {

    /**
     * Codes stored in errorCode before checkDeviceFail: the first when the request itself errors,
     * the second when the server answers but does not accept the device, with errorMsg holding its
     * message.
     */
    public static final int TAG_CHECK_DEVICE_SYS_ERR = 100; // 系统错误
    public static final int TAG_CHECK_DEVICE_OTHER_ERR = 101; // 设备检测错误，参照错误码

    /**
     * Ticks every second while scanning to rotate status and tip text; connectTimer separately
     * bounds a single direct connect.
     */
    private Timer durationTimer;
    /**
     * Empty means scan for a device; non-empty means connect straight to this address. Set by
     * setMacId or copied from nearDevice in connectDevice.
     */
    private String macId;
    private IScanDeviceModel view;
    private BLEHelper helper;
    private Context mContext;
    private BLEService mService;
    private Timer connectTimer;

    private BluetoothDevice nearDevice;
    private int mPlatform = 0;
    /**
     * Stays true until scanDevice runs and becomes true again after the sixty-second timeout.
     * While it is true, found and disconnected broadcasts are ignored, but the connected broadcast
     * is not checked.
     */
    private boolean stopConnect = true;
    private int errorCode;
    private String errorMsg;
    private int deviceId;
    private long startTime = 0;
    /**
     * Holds 60000 and is compared against millisecond differences and used as a Timer delay in
     * milliseconds, so both windows are sixty seconds.
     */
    private int timeoutSeconds = 60 * 1000;
    private int durationSeconds;
    private LocalBroadcastManager broadcastManager;

    private int[] tipArr = {R.string.scan_device_tip_1, R.string.scan_device_tip_2, R.string.scan_device_tip_3, R.string.scan_device_tip_4,
            R.string.scan_device_tip_5, R.string.scan_device_tip_6,
            R.string.scan_device_tip_7, R.string.scan_device_tip_8};
    /**
     * The first entry is shown when a scan starts. statusArrNoSearch is the same list without that
     * entry and is used once macId is set.
     */
    private int[] statusArr = {R.string.scan_device_status_1, R.string.scan_device_status_2, R.string.scan_device_status_3, R.string.scan_device_status_4,
            R.string.scan_device_status_5,
            R.string.scan_device_status_3};
    private int[] statusArrNoSearch = { R.string.scan_device_status_2, R.string.scan_device_status_3, R.string.scan_device_status_4,
            R.string.scan_device_status_5, R.string.scan_device_status_3};
    private int[] tipIndexArr;
    private int[] statusIndexArr;
    /**
     * The callbacks run on the main thread, since LocalBroadcastManager delivers there, unlike the
     * Timer callbacks below.
     */
    private BroadcastReceiver bleRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.jalmerel.action_notify_found_device":
                    if (stopConnect) {
                        return;
                    }
                    // A found broadcast without a device extra is handled like a failed attempt:
                    // retry inside the window, give up after it.
                    nearDevice = intent.getParcelableExtra("device_info");
                    if (nearDevice != null) {
                        DebugLog.i("receive found device --> [ " + nearDevice.getName() + ", " + nearDevice.getAddress() + " ]");
                        scanDeviceComplete(true);
                    } else {
                        DebugLog.i("no device found 超过60s 后断开");
                        long now = System.currentTimeMillis();
                        DebugLog.i("已经连接了:" + (now - startTime) / 1000+"秒");
                        // With startTime at 0, an event at 45000 ms triggers a rescan. An event at
                        // 61000 ms stops the timer, disconnects, reports scan failure and sets
                        // stopConnect so later events are dropped.
                        if (now - startTime>=timeoutSeconds){
                            stopTimer();
                            helper.disconnectDevice();
                            scanDeviceComplete(false);
                            stopConnect = true;
                        }else {
                            reScanDevice();
                        }

                    }
                    break;
                case "com.jalmerel.business.action_device_connected":
                    DebugLog.i("device connected");
                    connectDeviceComplete(true);
                    // Cancelling after success stops the pending connect timeout from later
                    // reporting a failure.
                    if(connectTimer!=null){
                        connectTimer.cancel();
                        connectTimer = null;
                    }
                    break;
                // A disconnect during scanning gets the same retry-or-timeout handling as a device
                // not being found.
                case "com.jalmerel.action_notify_device_disconnected":
                    if (stopConnect) {
                        return;
                    }
                    DebugLog.i("no device found 超过60s 后断开");
                    long now = System.currentTimeMillis();
                    DebugLog.i("已经连接了:" + (now - startTime) / 1000+"秒");
                    if (now - startTime>=timeoutSeconds){
                        stopTimer();
                        helper.disconnectDevice();
                        scanDeviceComplete(false);
                        stopConnect = true;
                    }else {
                        reScanDevice();
                    }
                    break;
            }
        }
    };
    private int tipIndexCount = 0;
    private int statusIndexCount = 0;
    /**
     * Starts at construction time, so connectDeviceComplete drops any result arriving within one
     * second of creating the model.
     */
    private Date lastData = new Date();

    public ScanDeviceModel(Context con, IScanDeviceModel view) {
        mContext = con;
        this.view = view;

        // The helper is a shared singleton, so the reconnect flag set in init and cleared in
        // onStop affects the whole app.
        helper = BLEHelper.INSTANCE;
    }

    /**
     * Must run before scanDevice so its broadcasts are received, and before destroy, which needs
     * broadcastManager to unregister.
     */
    public void init() {
        broadcastManager = LocalBroadcastManager.getInstance(mContext);
        broadcastManager.registerReceiver(bleRecevier, getIntentFilter());
        helper.setRefuseHomePageReconnect(true);
    }

    public void onStop() {
        helper.setRefuseHomePageReconnect(false);
    }

    private IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalmerel.action_notify_found_device");
        intentFilter.addAction("com.jalmerel.action_notify_device_disconnected");
        intentFilter.addAction("com.jalmerel.business.action_device_connected");
        return intentFilter;
    }

    public void serviceUp(BLEService service) {
        mService = service;
    }

    /**
     * Falls back to the helper's service when serviceUp was never called.
     */
    public void scanDevice() {
        if (mService == null) {
            mService = BLEHelper.INSTANCE.getBleService();
        }
        if (!mService.ifBluetoothEnable()) {
            // TODO: Bluetooth is not enable
        }
        // startTime and stopConnect are set before the scan starts, so every broadcast it produces
        // is accepted and timed from here.
        startTime = System.currentTimeMillis();
        stopConnect = false;
        startTimer();
        // Reports the first status string right away; the timer changes it only every ten ticks.
        view.deviceStatusChanged(mContext.getString(statusArr[0]));
        if (TextUtils.isEmpty(macId)) {
            mService.startScan();
        }else {
            mService.connect(macId);
        }
    }

    /**
     * Leaves startTime and the duration timer untouched, so the sixty seconds still count from the
     * original scanDevice.
     */
    private void reScanDevice() {
        if (mService == null) {
            mService = BLEHelper.INSTANCE.getBleService();
        }
        if (TextUtils.isEmpty(macId)) {
            mService.startScan();
        }else {
            mService.connect(macId);
        }
    }

    /**
     * Setting mContext to null means getString would fail afterwards, so the rotating timers are
     * cancelled here as well.
     */
    public void destroy() {
        broadcastManager.unregisterReceiver(bleRecevier);
        if(connectTimer!=null){
            connectTimer.cancel();
            connectTimer = null;
        }
        mContext = null;
        stopTimer();
    }

    public void checkDevice() {
        // Requires nearDevice to be set by a found broadcast. Colons are stripped, so
        // "AA:BB:CC:DD:EE:FF" is sent as "AABBCCDDEEFF".
        DeviceNetManager.checkDevice(null, nearDevice.getAddress().replace(":", ""), new CommOkhttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(ResultEntity<JSONObject> re, int reqCode) {
                if (re.getCode() == 200) {
                    JSONObject jsonObject = re.getData();
                    int result = jsonObject.getInteger("result");
                    // Success needs both response code 200 and data result 1; only then is
                    // deviceId stored for getDeviceId.
                    if (result == 1) {
                        deviceId = jsonObject.getIntValue("deviceId");
                        DebugLog.i("checkDevice  deviceId " + deviceId);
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
                // errorMsg is not set on this path and keeps whatever value it had before.
                errorCode = TAG_CHECK_DEVICE_SYS_ERR;
                checkDeviceComplete(false);
            }
        });
    }

    public int getPlatform() {
        return helper.getPlatform();
    }

    /**
     * Uses mService directly with no fallback, so scanDevice or serviceUp must have set it first.
     */
    public void connectDevice() {
        if (nearDevice != null) {
            macId = nearDevice.getAddress();
        }
        if (!TextUtils.isEmpty(macId)) {
            mService.connectDireactly(macId);
            if (connectTimer != null) {
                connectTimer.cancel();
            }
            // The task cancels its own captured Timer, which still works if connectTimer was
            // reassigned. Without a connected broadcast within 60000 ms, failure is reported from
            // the timer thread.
            final Timer timer = new Timer();
            connectTimer = timer;
            connectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    connectDeviceComplete(false);
                }
            }, timeoutSeconds);
        } else {
            // With neither a found device nor a preset macId, failure is reported immediately.
            connectDeviceComplete(false);
        }
    }

    public void disconnectDevice() {
        helper.disconnectDevice();
    }

    private void scanDeviceComplete(boolean success) {
        if (view != null) {
            if (success) {
                view.scanDeviceSuccess(this);
            } else {
                view.scanDeviceFail(this);
            }
        }
    }

    private void checkDeviceComplete(boolean success) {
        if (view != null) {
            if (success) {
                view.checkDeviceSuccess(this);
            } else {
                view.checkDeviceFail(this);
            }
        }
    }

    private void connectDeviceComplete(boolean success) {
        Date d = new Date();
        // ignore repeated results arriving within one second
        if(!checkBlank(d)){
            return;
        }
        if (view != null) {
            if (success) {
                view.connectDeviceSuccess(this);
            } else {
                view.connectDeviceFail(this);
            }
        }
    }

    /**
     * Returns true only if more than 1000 ms passed since the previous call, and always records
     * this call's time. Results at 0, 900 and 1800 ms are all dropped after the first, because
     * each call restarts the window.
     */
    private boolean checkBlank(Date d) {
        boolean blank = false;
        if (d.getTime()-lastData.getTime()>1000){
            blank = true;
            lastData = d;
        }else {
            blank = false;
            lastData = d;
        }
        return  blank;
    }

    /**
     * Starts at once and fires every 1000 ms. The counter is incremented first, so the status
     * changes at 10, 20, … and the tip at 8, 16, …. Both change at 40, and the listener is called
     * on the Timer thread.
     */
    private void startTimer() {
        stopTimer();
        if (durationTimer == null) {
            durationTimer = new Timer();
            durationTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    durationSeconds += 1;
                    if (durationSeconds % 10 == 0) { // 每10s切换一次状态
                        if (view != null) {
                            if(TextUtils.isEmpty(macId)) {
                                view.deviceStatusChanged(getStatusStr());
                            }else {
                                view.deviceStatusChanged(getStatusStrNoSearch());
                            }
                        }
                    }
                    if (durationSeconds % 8 == 0) { // 每8s切换一次 提示语
                        if (view != null) {
                            view.tipChanged(getTipStr());
                        }
                    }
                }
            }, 0, 1 * 1000);
        }

    }

    private void stopTimer() {
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
    }

    /**
     * Draws a fresh shuffled tip order whenever tipIndexCount reaches a multiple of eight, then
     * maps the picked position through tipArr.
     */
    private String getTipStr() {
        if(tipIndexCount % 8 == 0){
            tipIndexArr = tipIndexArr();
        }
        int tipIndex = tipIndexArr[tipIndexCount++ % 7];
        return mContext.getString(tipArr[tipIndex]);
    }

    /**
     * The shuffled order is refreshed at counts 0, 6, 12, … of the counter shared with
     * getStatusStrNoSearch.
     */
    private String getStatusStr() {
        if(statusIndexCount %6==0){
            statusIndexArr = statusIndexArr();
        }
        int statusIndex = statusIndexArr[statusIndexCount++ % 5];
        return mContext.getString(statusArr[statusIndex]);
    }

    /**
     * Each position i is swapped with a random position. Truncation turns the range from -1 up to
     * 7 into 0 to 6, so Math.random() of 0.05 gives -0.6, which becomes 0.
     */
    private int[] tipIndexArr(){
        int[] startArray = {0, 1, 2,3, 4, 5,6, 7};
        int N = 8;
        for (int i = 0; i < N; i++) {
            int seed =(int) (Math.random() * startArray.length -1);
            int temp = startArray[i];
            startArray[i] = startArray[seed];
            startArray[seed] = temp;
        }
        return startArray;
    }

    private int[] statusIndexArr(){
        int[] startArray = {0, 1, 2,3, 4, 5};
        int N = 6;
        for (int i = 0; i < N; i++) {
            int seed =(int) (Math.random() * startArray.length-1);
            int temp = startArray[i];
            startArray[i] = startArray[seed];
            startArray[seed] = temp;
        }
        return startArray;
    }

    private String getStatusStrNoSearch() {
        // The search statuses share the counter, so their longer order is replaced here too.
        if (statusIndexCount % 5 == 0 || statusIndexArr.length != statusArrNoSearch.length) {
            statusIndexArr = statusIndexArrNoSearch();
        }
        int statusIndex = statusIndexArr[statusIndexCount++ % 4];
        return mContext.getString(statusArrNoSearch[statusIndex]);
    }

    /**
     * Shuffles the same way as the other index arrays, here over the five statusArrNoSearch
     * positions.
     */
    private int[] statusIndexArrNoSearch() {
        int[] startArray = {0, 1, 2, 3, 4};
        int N = 5;
        for (int i = 0; i < N; i++) {
            int seed = (int) (Math.random() * startArray.length - 1);
            int temp = startArray[i];
            startArray[i] = startArray[seed];
            startArray[seed] = temp;
        }
        return startArray;
    }

    /**
     * Meaningful after checkDeviceFail and set by checkDevice.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getMacId() {
        return macId;
    }

    /**
     * Call this before scanDevice to connect to a known address instead of scanning.
     */
    public void setMacId(String macId) {
        this.macId = macId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
