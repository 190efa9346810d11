/*
 * Runs a real-time step-measuring session on the default shoe device over BLE and reports it to an
 * INormalMovementDetectModel screen. The caller builds the object, calls init to load the default
 * device and register for local broadcasts, passes the BLE service to onStart, and calls destroy
 * at the end to unregister. startReal and stopReal send commands through BLEService, and the
 * results come back as broadcasts handled in mReceive: step updates, end-of-measuring
 * confirmation, disconnects and reconnects. The flags ismeasuring and toRealMeasure carry state
 * between those commands and broadcasts, and a Timer reports elapsed seconds while measuring runs.
 */
package com.jalmerel.www.business.shoe.normalMovementDetect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.icomwellble.algorithm.StepModel;
import com.jalmerel.icomwellble.bluetooth.BLEService;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.log.DebugLog;

import java.util.Timer;
import java.util.TimerTask;

public class NormalMovementDetectModel {
    /**
     * The broadcast manager is obtained here, but the receiver is registered only in init.
     */
    public NormalMovementDetectModel(Context context, INormalMovementDetectModel view) {
        this.mContext = context;
        this.view = view;
        this.helper = BLEHelper.INSTANCE;
        broadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    private Context mContext;
    private BusinessApp mApp;
    private MyDevice mDevice;
    /**
     * Set when startReal finds no connection; while it is true, the next connected broadcast
     * retries startReal. stopReal clears it.
     */
    private boolean toRealMeasure = false;
    private Timer updateTimer;
    private BLEService mService;
    /**
     * Set by startReal or by any step broadcast, and cleared by a disconnect or an
     * end-of-measuring broadcast.
     */
    private boolean ismeasuring = false;
    private INormalMovementDetectModel view;
    private BLEHelper helper;
    private LocalBroadcastManager broadcastManager;

    public void init() {
        // onStart, startReal and the reconnect on disconnect all use the device loaded here.
        mDevice = MyDeviceManager.findByIsDefault(true);
        broadcastManager.registerReceiver(mReceive, getIntentFilter());
        // The cast requires the context passed to the constructor to be the BusinessApp instance.
        mApp = (BusinessApp) mContext;
    }

    public void onStart(BLEService service) {
        mService = service;
        // With no stored default device, or one without a MAC address, the screen is told no
        // device is bound; otherwise a connection starts if none exists.
        if (mDevice == null || TextUtils.isEmpty(mDevice.getMacId())) {
            view.noBandDevice();
        } else {
            if (!helper.ifDeviceConnected()) {
                helper.connectDevice(mDevice.getMacId());
            }
        }
    }

    public void startReal() {
        if (mDevice == null || TextUtils.isEmpty(mDevice.getMacId())) {
            view.noBandDevice();
        } else {
            if (helper.ifDeviceConnected()) {
                toRealMeasure = false;
                // Measuring is flagged and timed as soon as the start command is sent, without
                // waiting for a reply from the device.
                mService.startRealMeasure();
                view.onRealMeasuringStart();
                ismeasuring = true;
                updateTimer();
            } else {
                // Deferred start: the connected broadcast calls startReal again.
                toRealMeasure = true;
                view.needConnectDevice();
                helper.connectDevice(mDevice.getMacId());
            }
        }
    }

    public void stopReal() {
        toRealMeasure = false;
        // Only sends the end command; the flag and the timer change when the reof_success
        // broadcast arrives.
        if (helper.ifDeviceConnected() && ismeasuring) {
            mService.sendREOF();
        }
    }


    private void updateTimer() {
        // Cancels any earlier timer so that a restart does not leave two counters running.
        if (updateTimer != null) {
            updateTimer.cancel();
        }
        updateTimer = new Timer();
        updateTimer.schedule(new TimerTask() {
            // The start time is taken when the task is created, just before it is scheduled with
            // zero delay.
            private long start = System.currentTimeMillis();

            @Override
            public void run() {
                long run = (System.currentTimeMillis() - start) / 1000;
                // Example: 3725 seconds gives 01:02:05, and hours are not wrapped. The task runs
                // on the Timer's background thread, so the view is called off the main thread.
                String time = String.format("%02d:%02d:%02d", run / 3600, run % 3600 / 60, run % 60);
                view.onTimerChanged(time);
            }
        }, 0, 1000);
    }

    private BroadcastReceiver mReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The actions handled here are the same ones registered in getIntentFilter.
            switch (intent.getAction()) {
                case "com.jalmerel.action_notify_device_disconnected":
                    //设备断开连接 开始重连
                    DebugLog.w("device disconnect");
                    //如果在测量中断开，停止计时并通知错误
                    if (ismeasuring()) {
                        ismeasuring = false;
                        if (updateTimer != null) {
                            updateTimer.cancel();
                        }
                        view.onRealMeasuringError();
                    }
                    // Reconnects after every disconnect, whether or not measuring was running.
                    helper.connectDevice(mDevice.getMacId());
                    break;
                case "com.jalmerel.action_notify_receive_real_measuring":
                    DebugLog.i("real measuring...");
                    break;
                case "com.jalmerel.action_notify_receive_step_model":
                    // Any step broadcast marks measuring as running, even if startReal was not
                    // called on this instance.
                    ismeasuring = true;
                    //更新Ui的实时测量状态
                    StepModel model = intent.getParcelableExtra("step_model");
                    DebugLog.w("receive real --> " + model.toString());
                    // The total adds up all five movement kinds.
                    int totalStep = model.walkNum + model.fastWalkNum + model.runNum + model.upNum + model.downNum;
                    // Splits the total into five display digits, so 12345 gives [1,2,3,4,5].
                    // Totals above 99999 put the excess in the first element, so 123456 gives
                    // [12,3,4,5,6].
                    int[] nums = new int[]{totalStep / 10000, (totalStep % 10000) / 1000, (totalStep % 1000) / 100, (totalStep % 100) / 10, (totalStep % 10)};
                    view.onRealMeasuringUpdate(nums, model.walkNum, model.fastWalkNum, model.runNum, model.upNum, model.downNum, model.allStopTime);
                    break;
                case "com.jalmerel.action_notify_receive_reof_success":
                    //更新ui 结束实时测量
                    ismeasuring = false;
                    view.onRealMeasuringStop();
                    if (updateTimer != null) {
                        updateTimer.cancel();
                    }
                    DebugLog.i("real measuring end");
                    break;
                case "com.jalmerel.business.action_device_connected":
                    view.deviceConnect();
                    // Resumes a start that was requested while the device was disconnected.
                    if (toRealMeasure) {
                        startReal();
                    }
                    break;
            }
        }
    };

    private IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalmerel.action_notify_device_disconnected");
        filter.addAction("com.jalmerel.action_notify_receive_real_measuring");
        filter.addAction("com.jalmerel.action_notify_receive_step_model");
        filter.addAction("com.jalmerel.action_notify_receive_reof_success");
        filter.addAction("com.jalmerel.business.action_device_connected");
        return filter;
    }

    public boolean ismeasuring() {
        return ismeasuring;
    }

    public void destroy() {
        // Asks the device to end measuring before the receiver is removed. The end broadcast then
        // no longer reaches this instance, so the timer is cancelled here directly.
        if (ismeasuring) {
            stopReal();
        }
        broadcastManager.unregisterReceiver(mReceive);
        if (updateTimer != null) {
            updateTimer.cancel();
        }
        DebugLog.w("normal movement detect model destroyed");
    }
}
