/*
 * Runs a firmware upgrade on the default bound device over BLE, taking a Nordic DFU path or a TI
 * path by the platform number the service reports. The expected call order is the constructor,
 * then init, then onStart with a BLEService, then startUpgrade, then destroy. UPGRADE_STATE moves
 * from DEFAULT to UPGRADING to UPGRADE_FINISH, and back to DEFAULT on failure or abort. Both the
 * broadcast receiver and the DFU progress listener update that state, and the receiver reads it to
 * decide whether a disconnect should trigger a reconnect. All results go to the IUpgradeModel view
 * callbacks.
 */
package com.jalmerel.www.business.shoe.upgrade;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.icomwellble.bluetooth.BLEService;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.business.BusinessConfig;
import com.jalmerel.www.business.R;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.utils.DeviceConnectTipUtils;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * 固件升级
 */

public class UpgradeModel {

    /**
     * Idle state with no upgrade running. The model starts here and returns here after a TI
     * failure, a DFU abort or a DFU error.
     */
    public  static final int  DEFAULT=1;

    //升级中
    public  static final int  UPGRADING=2;


    //升级完成
    public  static final int  UPGRADE_FINISH=3;


    private Context mContext;
    /**
     * Receives every version, progress, success, failure and connection callback. Some of these
     * calls come from a background DFU callback or a broadcast.
     */
    private IUpgradeModel view;
    private BLEHelper helper;

    private BLEService mService;
    /**
     * Holds the device mode read when a TI upgrade starts; toTiUpgrade uses it to choose the image
     * for the other mode.
     */
    private Character targetDeviceMode;

    private MyDevice mDevice;

    /**
     * Public and mutable. The disconnect branch of the receiver reads it to decide whether to
     * reconnect while a Nordic DFU owns the link.
     */
    public int UPGRADE_STATE = DEFAULT;

    private LocalBroadcastManager broadcastManager;

    private DeviceConnectTipUtils tipUtils;
    private boolean doAfterUpgrade = true;

    /**
     * The helper is a shared singleton, so connection state and platform values can be changed
     * outside this model.
     */
    public UpgradeModel(Context mContext, IUpgradeModel view) {
        this.mContext = mContext;
        this.view = view;
        helper = BLEHelper.INSTANCE;
        broadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    /**
     * Must run before onStart, because startConnectDevice dereferences tipUtils and mDevice.
     * mDevice is null when no device is marked as default, and later methods then report
     * noBindDevice.
     */
    public void init() {

        mDevice = MyDeviceManager.findByIsDefault(true);
        broadcastManager.registerReceiver(bleReceiver, getIntentFilter());
        DfuServiceListenerHelper.registerProgressListener(mContext, progressListener);

        tipUtils = new DeviceConnectTipUtils(mContext, handler);
        tipUtils.initTips();
    }

    /**
     * mService must be set here before queryVersion or startUpgrade runs, since both read the
     * platform from it.
     */
    public void onStart(BLEService service) {
        mService = service;
        startConnectDevice();
    }



    /**
     * With no bound device, only noBindDevice is reported. If the device is connected, a version
     * request is sent. Otherwise the tip timeout timer starts and a connection is attempted. The
     * current version arrives later through a broadcast, which calls refreshCurrentVersion.
     */
    public void startConnectDevice() {
        DebugLog.w("startConnectDevice  start");
        if (mDevice == null||TextUtils.isEmpty(mDevice.getMacId())) {
            view.noBindDevice();
        } else {
            //没有设备连接，则重连设备
            if (helper.ifDeviceConnected()) {
                DebugLog.w("startConnectDevice  ifDeviceConnected");
                queryVersion();
            } else {
                DebugLog.w("startConnectDevice  not connected");
                tipUtils.startTimer();
                helper.connectDevice(mDevice.getMacId());
            }

            //refresh the last version
            refreshLastVersion();
        }
    }

    /**
     * Sends the request off the calling thread. Platforms other than 3 and 2 send nothing, so no
     * version broadcast follows.
     */
    public void queryVersion() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // platform 3 is Nordic, platform 2 is TI
                if (mService.getPlatform() == 3) {
                    mService.requestVersion();
                } else if (mService.getPlatform() == 2) {
                    mService.requestTIVersion();
                }
            }
        }).start();
    }

    public void refreshLastVersion() {
        String versionString = "";
        if (helper.getPlatform() == 3||helper.getPlatform() == 5) {
            versionString = mContext.getResources().getString(R.string.latest_version) + "v" + helper.getPlatform() + ".3.30.7";
        } else if (helper.getPlatform() == 2) {
            versionString = mContext.getResources().getString(R.string.latest_version) + "v2.3.4.0";
        } else if (helper.getPlatform() == 9) {
            versionString = mContext.getResources().getString(R.string.latest_version) + "v9.3.30.7";
        } else if (helper.getPlatform() == 6) {
            versionString = mContext.getResources().getString(R.string.latest_version) + "v6.3.30.4";
        }
        view.onGetLastVersion(versionString);
    }

    public void refreshCurrentVersion() {
        String verString = mContext.getResources().getString(R.string.current_version) + "v" + helper.getPlatform() + "." + helper.getGroup() + "." + helper.getVersion()/10 + "." + helper.getVersion()%10;
        if (CustomConfig.INSTANCE.isDebugVersion()) {
            verString += "(" + helper.getBuild() + ")";
        }
        // The upgrade flag is taken from the helper, not compared against the string from
        // refreshLastVersion.
        boolean upgrade = helper.ifNeedUpgrade();
        view.onReceiveVersion(verString, upgrade);
    }

    /**
     * The firmware zip is a packaged raw resource addressed by an android.resource URI. The MAC
     * address doubles as the DFU device name. The DFU service runs on its own and reports through
     * progressListener, which later sets the state to finished or back to default.
     */
    private void toNordicUpgrade() {
        UPGRADE_STATE = UPGRADING;
        Uri uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" +helper.getLastNordicFirmwareId());
        final DfuServiceInitiator initiator = new DfuServiceInitiator(mDevice.getMacId());
        initiator.setDeviceName(mDevice.getMacId());
        initiator.setKeepBond(true);
        initiator.setZip(uri);
        initiator.setPacketsReceiptNotificationsEnabled(true);
        initiator.start(mContext, DfuService.class);
    }

    /**
     * Selects the image for the opposite mode: mode 'A' flashes the B file, and any other mode
     * flashes the A file. Progress and the result arrive later as firmware_upgrade_ti broadcasts.
     */
    private void toTiUpgrade() {
        targetDeviceMode = helper.getDeviceMode();
        int fileId;
        if (targetDeviceMode.charValue() == 'A') {
            // ti B mode
            fileId = BusinessConfig.TI_UPGRADE_FILE_ID_B;
        } else {
            // ti A mode
            fileId = BusinessConfig.TI_UPGRADE_FILE_ID_A;
        }
        mService.startFirmwareForTI(fileId);
        UPGRADE_STATE = UPGRADING;
        view.onTIUpgradeStart();
    }

    /**
     * The Nordic path disconnects first so the DFU service can open its own connection. The TI
     * path needs a live link and reports onDisconnected without one. Any other platform does
     * nothing.
     */
    public void startUpgrade() {
        if (mDevice == null|| TextUtils.isEmpty(mDevice.getMacId())) {
            view.noBindDevice();
        } else {
            if (mService.getPlatform() == 3) {
                helper.disconnectDevice();
                toNordicUpgrade();
            } else if (mService.getPlatform() == 2) {
                if (helper.ifDeviceConnected())
                    toTiUpgrade();
                else
                    view.onDisconnected();

            }
        }
    }

    /**
     * Reads the new version after an upgrade. It queries directly when connected; otherwise it
     * reconnects under the tip timer and waits for the connected broadcast.
     */
    public void doAfterUpgrade(){
        doAfterUpgrade = true;
        if (helper.ifDeviceConnected()){
            queryVersion();
        }
        else{
            tipUtils.startTimer();
            helper.connectDevice(mDevice.getMacId());
        }
    }

    /**
     * Handles BLE notifications while the model is registered between init and destroy.
     */
    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.jalmerel.action_notify_receive_set_time":
                    DebugLog.i("set time success");
                    break;
                // A version reply or a connection both mean the device answered, so the timeout
                // tip stops and both version labels are rebuilt.
                case "com.jalmerel.action_notify_receive_version":
                case "com.jalmerel.action_notify_receive_ti_version":
                case "com.jalmerel.business.action_device_connected":
                    tipUtils.cancelTimer();
                    DebugLog.i("device connected");
                    refreshLastVersion();
                    refreshCurrentVersion();
                    break;
                case "com.jalmerel.action_notify_device_connected":
                    queryVersion();
                    break;
                // Before the timeout, a disconnect during a Nordic upgrade reconnects only once
                // the upgrade is finished; otherwise the timer stops because DFU holds the link.
                // Outside a Nordic upgrade it always reconnects. After the timeout, onDisconnected
                // is reported, except while a Nordic upgrade is still running.
                case "com.jalmerel.action_notify_device_disconnected":
                    DebugLog.i("device disconnected");
                    if (!tipUtils.isTimeOut()){
                        if (UPGRADE_STATE != DEFAULT && mService.getPlatform()==3){
                        DebugLog.w("正在nordic升级，暂时不重连");
                        if(UPGRADE_STATE == UPGRADE_FINISH){
                        DebugLog.w("重连。。。");
                        helper.connectDevice(mDevice.getMacId());}else{
                            tipUtils.cancelTimer();
                        }
                        }else {
                            DebugLog.w("重连。。。");
                            helper.connectDevice(mDevice.getMacId());}
                    }else {
                        tipUtils.cancelTimer();
                        if (UPGRADE_STATE != DEFAULT && mService.getPlatform()==3){
                            DebugLog.w("正在nordic升级，暂时不重连");
                            if(UPGRADE_STATE == UPGRADE_FINISH){
                            DebugLog.w("重连。。。");
                            view.onDisconnected();}
                        }else{
                            view.onDisconnected();}
                    }
                    break;
                case "com.jalmerel.action_notify_receive_firmware_upgrade_ti":
                    // State 0 is failure, 1 is success and 2 is progress. A missing extra gives
                    // -1, which matches no case and is ignored.
                    int state = intent.getIntExtra("firmware_upgrade_state", -1);
                    switch (state) {
                        case 0:
                            // fail
                            UPGRADE_STATE = DEFAULT;
                            if (helper.ifDeviceConnected())
                                view.onTIUpgradeFail();
                            else
                                view.onDisconnected();
                            break;
                        case 1:
                            // The finished state lets the disconnect handler reconnect instead of
                            // treating the drop as part of an upgrade.
                            UPGRADE_STATE = UPGRADE_FINISH;
                            // 固件升级完成，需要从新连接设备
                            tipUtils.startTimer();
                            helper.disconnectDevice();

                            // The 2000 ms delay keeps the reconnect attempt apart from the
                            // disconnect just issued.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    helper.connectDevice(mDevice.getMacId());
                                }
                            }, 2000);

                            view.onTIUpgradeSuccess();
                            break;
                        case 2:
                            int percentage = intent.getIntExtra("firmware_upgrade_progress", -1);
                            // Converts percent to degrees of a circle, so 50 percent becomes
                            // 180.0.
                            float degree = percentage * 3.6f;
                            UPGRADE_STATE = UPGRADING;
                            view.onTIUpgradeProgressChange(degree, percentage);
                            break;
                    }
                    break;

                // Before the timeout, each found-device notice retries the connection. After the
                // timeout, onNoDeviceFound is reported only when the broadcast carries no device.
                case "com.jalmerel.action_notify_found_device":
                    BluetoothDevice device = intent.getParcelableExtra("device_info");
                    if (!tipUtils.isTimeOut()){
                        //重连
                        helper.connectDevice(mDevice.getMacId());
                    }else {
                        if (device == null){
                            tipUtils.cancelTimer();
                            view.onNoDeviceFound();
                        }
                    }

                    break;

            }

        }
    };


    /**
     * Lists the actions the receiver is registered for; a case in onReceive fires only if its
     * action appears here.
     */
    private IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalmerel.action_notify_device_disconnected");
        filter.addAction("com.jalmerel.action_notify_receive_firmware_upgrade_ti");
        filter.addAction("com.jalmerel.business.action_device_connected");
        filter.addAction("com.jalmerel.action_notify_found_device");
        filter.addAction("com.jalmerel.action_notify_receive_ti_version");
        filter.addAction("com.jalmerel.action_notify_receive_version");
        return filter;
    }

    /**
     * Only the started, progress, completed, aborted and error callbacks change UPGRADE_STATE or
     * notify the view. The other callbacks only log.
     */
    private DfuProgressListener progressListener = new DfuProgressListener() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            DebugLog.i("device connecting");
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
            DebugLog.i("device connected");
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            DebugLog.i("progress starting");
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            DebugLog.i("progress started");
            UPGRADE_STATE = UPGRADING;
            view.onNordicUpdateProgressStarted();
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            DebugLog.i("enable dfu mode");
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            DebugLog.i("progress changed, percent " + percent + ", speen " + speed + ", avgSpeed " + avgSpeed + ", currentPart " + currentPart + ", partsTotal " + partsTotal);
            // Uses the same degree mapping as the TI path, so both progress displays share one
            // scale.
            float degree = percent * 3.6f;
            UPGRADE_STATE = UPGRADING;
            view.onNordicUpdateProgressChange(degree,percent);
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            DebugLog.i("firmware validating");
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            DebugLog.i("device disconnecting");
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            DebugLog.i("device disconnected");
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            DebugLog.i("dfu completed");
            UPGRADE_STATE = UPGRADE_FINISH;
            view.onNordicUpdateCompleted();
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            DebugLog.i("dfu aborted");
            UPGRADE_STATE = DEFAULT;
            view.onNordicUpdateError();
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            DebugLog.i("upgrade error");
            UPGRADE_STATE = DEFAULT;
            view.onNordicUpdateError();
        }
    };


    /**
     * Passed to DeviceConnectTipUtils. Any message it posts shows the connecting tip, regardless
     * of what the message holds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            view.onConnectingTips();
        }
    };

    public int getUpgradeState() {
        return UPGRADE_STATE;
    }

    /**
     * Unregisters both listeners so no callback reaches the view afterwards. mContext is cleared,
     * so init and the version methods must not run after this.
     */
    public void destroy(){
        broadcastManager.unregisterReceiver(bleReceiver);
        DfuServiceListenerHelper.unregisterProgressListener(mContext,progressListener);
        mContext = null;
        tipUtils.cancelTimer();
    }


    public String getTip() {
        return tipUtils.getTip();
    }

    /**
     * Reads the chip of the device loaded in init.
     */
    public String getDeviceChip(){
       return mDevice.getChip();
    }
}
