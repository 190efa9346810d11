/*
 * Drives the BLE calibration run for CalibrationActivity by listening to local broadcasts from the
 * BLE layer and reacting to them. startCalibration either sends the start command or, when the
 * shoe is not connected, connects first and arms toCalibrate so the connected broadcast starts it.
 * Raw x/y/z readings that come back are turned into offsets and returned through endCalibration.
 * The result broadcast then ends the run, or chains a single-axis calibration for newer platform 6
 * devices. Unexpected disconnects trigger a reconnect unless disconnectDevice marked them as
 * intentional. init must run before onStart and startCalibration, and destroy unregisters the
 * receiver.
 */
package com.jalmerel.www.business.shoe.calibration;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.icomwellble.bluetooth.BLEService;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.log.DebugLog;

import java.util.Date;

public class CalibrationModel {
    private ICalibrationModel view;
    private Context mContext;
    private LocalBroadcastManager broadcastManager;
    private BLEHelper helper;
    private BLEService mService;
    /**
     * Copied from the view in onStart; before that it is 0, which matches neither type constant.
     */
    private int mCalibrationType = 0;
    private BusinessApp mApp;

    private MyDevice mDevice;
    /**
     * True from the moment a start command is sent until a result broadcast arrives or a
     * disconnect after the one-minute window reports failure.
     */
    private boolean isCalibrating = false;
    private String mAddress = null;
    /**
     * Set by disconnectDevice and cleared by each startCalibration, so only disconnects the caller
     * asked for skip the reconnect.
     */
    private boolean toDisconnect = false;
    /**
     * Stamped by each startCalibration; it stays null until the first call, and the disconnect
     * handling then always takes the quick-reconnect branch.
     */
    private Date connectTime;
    /**
     * Armed when a connection must come first, and by the view for bind-mode auto-start; cleared
     * whenever a start command is actually sent.
     */
    private boolean toCalibrate;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice deviceInfo = null;
            switch (action) {
                case "com.jalmerel.business.action_device_connected":
                    // Starts calibration on connect only when a start is pending, so plain
                    // reconnects do not start a run.
                    if (toCalibrate) {
                        startCalibration();
                    }
                    break;
                case "com.jalmerel.action_notify_device_disconnected":
                    if (toDisconnect) {
                        // 如果是主动操作，则不再重连
                        DebugLog.w("校准页主动断开，不重连");
                        break;
                    }

                    Date d = new Date();
                    // Example: with connectTime at 10:00:00 and a disconnect at 10:01:05, 65000 ms
                    // is at least 60000, so the view gets a disconnect, and a failure too if a run
                    // was active, before reconnecting.
                    if (connectTime != null && (d.getTime() - connectTime.getTime() >= 1 * 60 * 1000)) {
                        // 距开始连接超过一分钟，则提示连接失败后再重连
                        view.onDisconnected();

                        if (isCalibrating) {
                            view.onCalibrateFail();
                        }
                        isCalibrating = false;
                        helper.connectDevice(mAddress);
                    } else {
                        DebugLog.w("断开时间小于2s，直接重连");
                        helper.connectDevice(mAddress);
                        // Under one minute the link is restored silently, and an interrupted run
                        // is re-armed so the connected broadcast restarts it.
                        if (isCalibrating) {
                            toCalibrate = true;
                        }
                    }
                    break;
                case "com.jalmerel.action_notify_found_device":
                    deviceInfo = intent.getParcelableExtra("device_info");
                    // A scan result without a device is treated the same as losing the connection.
                    if (deviceInfo == null) {
                        view.onDisconnected();
                    }
                    break;
                case "com.jalmerel.action_notify_receive_calibration":
                    boolean calibrate = intent.getBooleanExtra("calibrate_result", false);
                    isCalibrating = false;
                    if (calibrate) {
                        // 新版本在校准成功后再进行单轴校准
                        if (helper.getPlatform() == 6 && helper.getVersion() >= 300) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startSignalCalibration();
                                }
                            }, 1000);
                        } else {
                            view.onCalibrateSuccess();
                        }

                    } else {
                        view.onCalibrateFail();
                    }
                    break;
                case "com.jalmerel.action_notify_receive_calibration_value":
                    int[] values = intent.getIntArrayExtra("calibrate_result");
                    int platform = helper.getPlatform();
                    // Expects at least three values. Each axis is negated, and z is also offset by
                    // -255; for example x=3, y=-2, z=250 gives (-3, 2, -505). Platforms other than
                    // 3, 5, 6 and 9 send nothing back.
                    int x = values[0], y = values[1], z = values[2];
                    if (platform == 3 || platform == 9 || platform == 5) {
                        mService.endCalibration(0 - x, 0 - y, -255 - z);
                    } else if (platform == 6) {
                        mService.endCalibration(0 - x, 0 - y, -255 - z);
                    }
                    break;
                case "com.jalmerel.action_notify_receive_signal_calibration":
                    boolean signalCalibrate = intent.getBooleanExtra("signal_calibrate_result", false);
                    // 单轴校准的结果即为最终校准结果
                    isCalibrating = false;
                    if (signalCalibrate) {
                        view.onCalibrateSuccess();
                    } else {
                        view.onCalibrateFail();
                    }
                    break;
                case "com.jalmerel.action_notify_receive_signal_calibration_value":
                    int[] signalValues = intent.getIntArrayExtra("signal_calibrate_result");
                    int platformId = helper.getPlatform();
                    int signalX = signalValues[0], signalY = signalValues[1], signalZ = signalValues[2];
                    DebugLog.w("=====calibration=====");
                    DebugLog.w("signalX = " + signalX + ", signalY = " + signalY + ", signalZ = " + signalZ);

                    if (platformId == 6) {
                        // Platform 6 returns all three offsets; any other platform returns only z,
                        // for example z=250 gives -505.
                        mService.endSignalCalibration(0 - signalX, 0 - signalY, -255 - signalZ);
                    } else {
                        mService.endSignalCalibration(-255 - signalZ);
                    }
                    break;
            }
        }
    };

    public CalibrationModel(Context context, ICalibrationModel listener) {
        this.mContext = context;
        this.view = listener;
        this.helper = BLEHelper.INSTANCE;
        // Registration is left to init, so constructing the model alone receives no broadcasts.
        this.broadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    private IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalmerel.business.action_device_connected");
        filter.addAction("com.jalmerel.action_notify_device_disconnected");
        filter.addAction("com.jalmerel.action_notify_receive_calibration");
        filter.addAction("com.jalmerel.action_notify_found_device");
        filter.addAction("com.jalmerel.action_notify_receive_calibration_value");
        filter.addAction("com.jalmerel.action_notify_receive_signal_calibration_value");
        filter.addAction("com.jalmerel.action_notify_receive_signal_calibration");

        return filter;
    }


    public void toCalibrate(boolean toCalibrate) {
        this.toCalibrate = toCalibrate;
    }

    public void init() {
        // The default device may be absent, and ifBindDevice treats that as not bound.
        mDevice = MyDeviceManager.findByIsDefault(true);
        broadcastManager.registerReceiver(receiver, getIntentFilter());
        mApp = (BusinessApp) mContext;
    }

    public void onStart(BLEService service) {
        mCalibrationType = view.getCalibrationType();
        mAddress = view.getCalibrationDeviceAddress();
        // In normal mode the bound default device's MAC wins over the intent address; in bind mode
        // the intent address is kept.
        if (mCalibrationType == CalibrationActivity.TYPE_CALIBRATION_NORMAL) {
            // 普通校准时，如果用户已绑定设备
            if (ifBindDevice()) {
                // 以本地用户绑定的为准
                mAddress = mDevice.getMacId();
            }
        }

        mService = service;
        // An automatic connect happens only when a default device with a MAC exists; otherwise
        // connecting waits for startCalibration.
        if (ifBindDevice() && !helper.ifDeviceConnected()) {
            helper.connectDevice(mAddress);
        }
    }

    public void destroy() {
        broadcastManager.unregisterReceiver(receiver);
        // The context is cleared after unregistering, so init must not be called again on this
        // instance.
        mContext = null;
    }


    public void startCalibration() {
        // Normal calibration needs a bound device; bind-mode calibration does not, since it uses
        // the address passed in.
        if (!ifBindDevice() && mCalibrationType == CalibrationActivity.TYPE_CALIBRATION_NORMAL) {
            view.noBindDevice();
        } else {
            toDisconnect = false;

            // Timestamps every attempt, including ones that only start a connection, for the
            // one-minute disconnect window.
            connectTime = new Date();
            // With no service nothing is sent and the view is not told, so the screen keeps its
            // current state.
            if (mService == null) {
                DebugLog.w("service is null");
            } else if (!helper.ifDeviceConnected()) {
                helper.connectDevice(mAddress);
                toCalibrate = true;
                view.onConnectingDevice();
            } else {
                if (mCalibrationType == CalibrationActivity.TYPE_BIND_DEVICE) {
                    // When connected on platform 2 in bind mode, this returns without sending a
                    // command or calling the view.
                    if (helper.getPlatform() == 2) {
                        return;
                    }
                } else {

                    // mDevice is non-null here because normal mode without a bound device was
                    // already sent to noBindDevice above.
                    String chip = mDevice.getChip();
                    if (chip.equalsIgnoreCase("TICC2541")
                            || chip.equalsIgnoreCase("TICC2640")
                            ) {
                        // TI系列的芯片不支持校准
                        toCalibrate = false;
                        isCalibrating = false;
                        view.onVersionNotSupport();
                        return;
                    }
                }
                // Flags are set after the command so that a connected broadcast arriving later
                // does not start a second run.
                mService.startCalibration();
                toCalibrate = false;
                isCalibrating = true;

                view.onCalibrateStart();
            }
        }
    }

    public boolean isCalibrating() {
        return isCalibrating;
    }

    private void startSignalCalibration() {
        // Marks the run as active again because the first result broadcast cleared isCalibrating.
        mService.startSignalCalibration();
        toCalibrate = false;
        isCalibrating = true;
    }

    public void disconnectDevice() {
        // Must be set before the connection is recycled, so the resulting disconnect broadcast is
        // ignored. The helper then reports the shoe as disconnected.
        toDisconnect = true;
        helper.getVersion();
        helper.disconnectDevice();
    }

    /**
     * 用户是否绑定了设备
     */
    private boolean ifBindDevice() {
        // Bound means a default device record exists and its MAC is non-empty; a record with an
        // empty MAC counts as unbound.
        if (mDevice != null && !TextUtils.isEmpty(mDevice.getMacId())) {
            return true;
        }
        return false;
    }

}
