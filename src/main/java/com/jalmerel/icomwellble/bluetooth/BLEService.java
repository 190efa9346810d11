/*
 * Runs Bluetooth LE scanning, connection, command exchange and firmware transfer for a device as a
 * bound Android service. A connect request posts message 10086 to a main-thread handler, which
 * opens a GATT link. When the link comes up, services are discovered after 2 s, setDefaultServices
 * stores four characteristics, and a heartbeat timer starts. Each command method records
 * CURRENT_COMMAND_TYPE, aisle and currentComm. If hasNotified is false it writes the notification
 * descriptor first, and onDescriptorWrite replays the command through sendNextCommand. Incoming
 * notifications go to the current analyzer, and a per-command timeout resends up to 10 times
 * before disconnecting.
 */
package com.jalmerel.icomwellble.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jalmerel.icomwellble.entity.ImgHdr;
import com.jalmerel.icomwellble.helper.BLECommandGenerator;
import com.jalmerel.icomwellble.helper.BLECommandHelper;
import com.jalmerel.icomwellble.helper.BLEDataAnalyzeHelper;
import com.jalmerel.icomwellble.helper.BLEDataAnalyzer;
import com.jalmerel.icomwellble.helper.BroadcastHelper;
import com.jalmerel.icomwellble.helper.DataAnalyzeListener;
import com.jalmerel.icomwellble.utils.DebugLog;
import com.jalmerel.icomwellble.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ble 管理服务
 *  sdk 对外提供此类方法
 */
public class BLEService extends Service {

    /**
     * 连接状态
     */
    private final static int STATE_DISCONNECTED = 1002;
    /**
     * Internal connection codes held in CONNECTION_STATE; onConnectionStateChange maps
     * BluetoothGatt's own state values onto them.
     */
    private final static int STATE_CONNECTING = 1003;
    private final static int STATE_CONNECTED = 1004;

    private final static String TAG = BLEService.class.getSimpleName();

    // 当前发送的命令类型
    private static int CURRENT_COMMAND_TYPE = 10001;

    /**
     * Pairs a scanned device with the RSSI reported in the one scan callback that created it.
     */
    class DeviceInfo {
        BluetoothDevice device;
        int rssi;

        DeviceInfo(BluetoothDevice d, int r) {
            device = d;
            rssi = r;
        }
    }

    /**
     * Appended to by scan callbacks and iterated by getClosestDevice; the copy-on-write list lets
     * iteration run over a snapshot while appends continue.
     */
    private List<DeviceInfo> deviceList = new CopyOnWriteArrayList<>();

    /**
     * Stays 0 until setDefaultServices runs, which sets 2 when the OAD service has exactly two
     * characteristics and 3 otherwise; several command methods branch on it.
     */
    private int PLATFORM = 0;

    private BluetoothAdapter mAdapter;      //手机蓝牙接口
    private BluetoothGatt mGatt;
    /**
     * service、characteristic
     */
    private BluetoothGattCharacteristic mCharacteristic_1;
    private BluetoothGattCharacteristic mCharacteristic_2;
    private BluetoothGattCharacteristic mCharacteristic_3;
    private BluetoothGattCharacteristic mCharacteristic_4;
    /**
     * First characteristic of the OAD service: carries the 12-byte image identify packet and the
     * requestTIVersion queries, and its writes set isWriteSuccessB.
     */
    private BluetoothGattCharacteristic mCharIdentify; // OAD Service (TI OAD)
    /**
     * Second OAD characteristic: receives each 18-byte firmware block, and its write results set
     * isWriteSuccess.
     */
    private BluetoothGattCharacteristic mCharBlock; // OAD Service (TI OAD)

    /**
     * Builds command byte arrays; switchAnalyzer replaces it so that it stays paired with the
     * matching analyzer version.
     */
    private BLECommandHelper mCommandHelper;

    private boolean scanning = false;   //蓝牙是否正在搜索
    private Handler mHandler;   //用于延时和主线程任务
    private int connectTimes = 0;   //连接时失败重连次数已经达到的的次数
    private int resendTimes = 0;    //命令发送失败重发次数已经达到的次数
    private int commCheckErrorTimes = 0;//计数器 ，返回数据 校验出错的次数

    private boolean scanToConnect = false;  //扫描到目标设备后是否直接连接
    private boolean ifNotifyDisconnect = true;  //断开时是否发送断开广播

    private String mDeviceAddress;  //要连接设备的mac地址
    private String mTargetAddress;  //扫描的目标设备地址
    /**
     * True once a descriptor write has completed. Every received notification and every service
     * discovery set it back to false, so the next command first re-enables notifications and is
     * then replayed from onDescriptorWrite.
     */
    private boolean hasNotified = false;
    /**
     * Becomes STATE_CONNECTED only after setDefaultServices has found all four characteristics,
     * not when the GATT link itself reports connected; writeComm, setNotify and sendNopp refuse to
     * write in any other state.
     */
    private int CONNECTION_STATE = STATE_DISCONNECTED;

    private Timer noppTimer;    //用于发送心跳包的定时器
    private Timer connectionTimer; //连接超时的定时器
    private Timer sendCommandTimer; //命令发送的超时定时器
    private Timer mTimer;           //固件升级发送数据块的定时器
    private SimpleBinder iBinder; //bluetoothService 与 activity 通信的纽带

    /**
     * Platform and version last given to switchAnalyzer; the analyzer reads them back through
     * dataAnalyzeListener.
     */
    private int mPlatform = 0;
    private int mVersion = 0;
    private int aisle = 0;          //1表示通道 1 2  3表示通道3 4
    /**
     * Set while the sync request and packet requests run; cleared on success, on disconnect, on
     * write failure and when retries run out.
     */
    private boolean isSyncing = false;  //是否正在进行同步
    /**
     * Arguments of the last set-time request, kept so that sendNextCommand can rebuild the same
     * command after a descriptor write or a timeout.
     */
    private Date mDate = null;
    private int mGender = 0;
    private int mAge = 0;
    private int mHeight = 0;
    private int mWeight = 0;
    private int mWalkSize = 0;
    private int mRunSize = 0;
    private int mUserId = 0;
    /**
     * Index of the sync packet last requested; receiveMinuteData steps it forward and
     * sendNextCommand resends it.
     */
    private int mCurrentNumber = 0;

    /**
     * Shared by requestDataLength and requestTotalStep, so a replay of either uses whichever of
     * them wrote last.
     */
    private int mMonth = 0;
    private int mDay = 0;
    /**
     * Sync window saved by startSyncData for replays through sendNextCommand.
     */
    private int startHour;
    private int endHour;
    private int startMinute;
    private int endMinute;
    private int syncDay;

    /**
     * Calibration axes replayed by sendNextCommand; the start-calibration methods zero them just
     * before a direct write.
     */
    private int xValue = 0;
    private int yValue = 0;
    private int zValue = 0;

    /**
     * 简单的binder  用于和客户端绑定后进行通信
     */
    public class SimpleBinder extends Binder {
        public BLEService getService() {
            return BLEService.this;
        }
    }


    // 数据解析类
    private BLEDataAnalyzeHelper dataAnalyzeHelper;

    /**
     *  用于指定设置服务接口，发送命令的设置 ,解析相关 回调接口
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        // Translates the link state into CONNECTION_STATE. Reaching STATE_CONNECTED here only
        // starts service discovery; connected listeners are told later, from setDefaultServices.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.e(TAG, "change --> status : " + status + ", newState : " + newState);
            switch (newState) {
                case BluetoothGatt.STATE_CONNECTING: {  //STATE_CONNECTING = 1 连接中
                    Log.i(TAG, "device connecting");
                    CONNECTION_STATE = STATE_CONNECTING;
                }
                break;
                case BluetoothGatt.STATE_CONNECTED: {   //STATE_CONNECTED = 2 连接成功
                    // Every new link starts on the version-1 analyzer and command helper, until a
                    // caller picks another version through switchAnalyzer.
                    switchAnalyzer(0, 0);

                    Log.i(TAG, "device connected, to discover services...");

                    // Discovery waits 2 s after the link comes up. The null check skips it if
                    // disconnect or recycleConnection cleared mGatt in the meantime.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mGatt != null) {
                                mGatt.discoverServices(); //如果设备已经连接，会调用此方法
                            }
                        }
                    }, 2000);
                }
                break;
                case BluetoothGatt.STATE_DISCONNECTED: {    //STATE_DISCONNECTED =  0 断开连接
                    Log.i(TAG, "device disconnected");
                    isSyncing = false;
                    stopNopp();     //关闭心跳包
                    CONNECTION_STATE = STATE_DISCONNECTED;
                    // disconnect and recycleConnection clear this flag, so a disconnect the code
                    // started itself does not produce a second broadcast here; disconnect sends
                    // its own.
                    if (ifNotifyDisconnect) {
                        broadcastHelper.notifyDeviceDisconnected();
                    }
                    // Resetting to 10001 makes the default branches of ifCancelTimer and
                    // sendNextCommand apply until a new command is issued.
                    CURRENT_COMMAND_TYPE = 10001;
                    // Closes and releases the GATT object so that the handler's connect step,
                    // which requires STATE_DISCONNECTED, can open a fresh one.
                    recycleConnection();
                }
                break;
            }
        }

        // Finishes the connection: it stops any scan without reporting a result and forces the
        // next command to re-enable notifications. It then resolves the characteristics and starts
        // the heartbeat 200 ms later.
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            stopScan(false);    //发现设备，停止扫描 不发广播
            Log.i(TAG, "service discovered");
            hasNotified=false;
            setDefaultServices(gatt);   // 查找默认服务及特征值
            //开启心跳包
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startNopp();
                }
            }, 200);
        }

        // 收到数据
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Clearing hasNotified here means the command that follows any received packet
            // re-writes its descriptor before it is sent.
            hasNotified = false;
            byte[] response = characteristic.getValue();    //获取收到的数据
            DebugLog.writeLogI(TAG, "read value " + Utils.bytes2HexString(response));
            // With the version-1 analyzer, packets whose header does not match the pending command
            // are dropped without analysis, and the timeout timer keeps running so that it
            // triggers a resend.
            if (ifCancelTimer(response)) {
                if (verifyCommand(response)) {
                    // 数据处理
                    boolean success = dataAnalyzeHelper.dealWithSourceData(response, CURRENT_COMMAND_TYPE);
                    // Only the version-300+ analyzer reports success or failure here. On failure
                    // the counter goes 0 to 10 without a resend, so the first resend comes on the
                    // eleventh consecutive failure; after that the counter restarts at 1, so later
                    // resends come every tenth failure.
                    if (dataAnalyzeHelper instanceof BLEDataAnalyzer) { //如果采用新的分析器
                        if (success) {
                            resendTimes = 0;
                            cancelSendCommandTimer();
                            commCheckErrorTimes = 0;
                        } else {    //处理出错
                            // 校验出错达到 10 次后重发命令
                            if (commCheckErrorTimes >= 10) {
                                sendCommandDelayed();
                                commCheckErrorTimes = 0;
                            }
                            commCheckErrorTimes++;
                        }
                    }
                    // Restarts the heartbeat after each accepted packet; startNopp does nothing if
                    // the timer is already running.
                    startNopp();
                }
            }

        }

        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        // Publishes the OAD write results to the volatile flags that prepareUpgrading and
        // checkIsSucc poll from their waiting threads. Writes to other characteristics are ignored
        // here.
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (characteristic.equals(mCharIdentify)) {
                isWriteSuccessB = status == BluetoothGatt.GATT_SUCCESS;
                Log.i(TAG, "write identify characteristic status " + status);
            } else if (characteristic.equals(mCharBlock)) {
                isWriteSuccess = status == BluetoothGatt.GATT_SUCCESS;
                Log.i(TAG, "write block " + Utils.bytes2HexString(characteristic
                        .getValue()));
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        // A finished descriptor write ends the descriptor timeout, marks notifications enabled and
        // re-issues the pending command, whose request method now writes directly because
        // hasNotified is true. The status argument is not checked.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {

            super.onDescriptorWrite(gatt, descriptor, status);
            Log.i(TAG, "descriptor write success");
            cancelSendCommandTimer();
            hasNotified = true;
            // For type 10016, requestTIVersion already sends its queries itself right after
            // starting the descriptor write, so replaying the command here would repeat them.
            if (CURRENT_COMMAND_TYPE != 10016) { // 当前请求非TI版本信息
                sendNextCommand();  //重新发送
            }
        }

    };

    /**
     *  校验收到的数据，目前全部视为有效
     * @param data
     * @return  true
     */
    private boolean verifyCommand(byte[] data) {
        return true;
    }
    /**
     * 取消发送指令的超时计时器
     * @param data 收到的数据包
     * @return  true 指令发送成功  false 指令头部出错
     */
    private boolean ifCancelTimer(byte[] data) {
        // Decides whether a packet answers the pending command. The version-300+ analyzer accepts
        // every packet here and leaves timer handling to onCharacteristicChanged. The version-1
        // path matches the first bytes against a header expected for each command type.
        boolean cancel = false;
        if (dataAnalyzeHelper instanceof BLEDataAnalyzer) { //分析器为新的分析器
            cancel = true;
        } else {
            String comm = "";

            // Types without a case, for example 10005, 10006, 10010 and 10020 to 10026, fall to
            // default and are accepted with any header.
            switch (CURRENT_COMMAND_TYPE) {
                case 10002:
                    comm = "query battery";
                    // For 10002 the reply must begin with the bytes 00 00 00 05 00 00; any other
                    // start leaves the timeout running.
                    if (data[0] == 0 && data[1] == 0
                            && data[2] == 0 && data[3] == 5 && data[4] == 0 && data[5] == 0) {
                        cancel = true;
                    }
                    break;
                case 10003:
                    comm = "query version";
                    // The query-version reply must start with the ASCII text REVISION.
                    if (data[0] == 'R' && data[1] == 'E' && data[2] == 'V'
                            && data[3] == 'I' && data[4] == 'S' && data[5] == 'I' && data[6] == 'O'
                            && data[7] == 'N') {
                        cancel = true;
                    }
                    break;
                case 10004:
                    comm = "set time";
                    if (data[0] == 0 && data[1] == 0 && data[2] == 0
                            && data[3] == 3 && data[4] == 0 && data[5] == 0 && data[6] == 0 && data[7] == 1) {
                        cancel = true;
                    }
                    break;
                case 10007:
                    isSyncing=false;
                    comm = "sync";
                    //初始指令返回包头  或异常包头
                    if ((data[0] == 'D'
                            && data[1] == 'A' && data[2] == 'T' && data[3] == 'A')
                            || (data[0] == 'O'
                            && data[1] == 'V' && data[2] == 'E'
                            && data[3] == 'R')) {
                        cancel = true;
                    }
                    break;
                case 10008:
                // Real-measure replies, both plain and the kick-ball variant, start with A5 5A.
                // 0xA5 needs the byte cast because it exceeds 127, and Java bytes are signed.
                case 10019:
                    comm = "real";
                    // 包头
                    if (data[0] == (byte) 0xA5 && data[1] == 0x5A) {
                        cancel = true;
                    }
                    break;
                case 10009:
                    comm = "reof";
                    if (data[0] == 'R' && data[1] == 'E' && data[2] == 'O'
                            && data[3] == 'F' && data[4] == 'O' && data[5] == 'K') {
                        cancel = true;
                    }
                    break;
                case 10011:
                    comm = "gpsa";
                    if (data[0] == 'G' && data[1] == 'P' && data[2] == 'S'
                            && data[3] == 'A' && data[4] == 'O' && data[5] == 'K') {
                        cancel = true;
                    }
                    break;
                case 10012:
                    comm = "gpst";
                    if (data[0] == 'G' && data[1] == 'P' && data[2] == 'S'
                            && data[3] == 'T' && data[4] == 'O' && data[5] == 'K') {
                        cancel = true;
                    }
                    break;
                case 10013:
                    comm = "gpss";
                    if (data[0] == 'G' && data[1] == 'P' && data[2] == 'S'
                            && data[3] == 'S' && data[4] == 'O' && data[5] == 'K') {
                        cancel = true;
                    }
                    break;
                case 10014:
                case 10015:
                    comm = "game";
                    if (data[0] == (byte) 0xA5 && data[1] == 0x5A) {
                        cancel = true;
                    }
                    break;

                case 10017:
                    comm = "cali";
                    if (data[0] == (byte) 0xA5 && data[1] == 0x5A) {
                        cancel = true;
                    }
                    break;
                case 10018:
                    comm = "end calibration";
                    if (data[0] == 'C' && data[1] == 'A' && data[2] == 'V'
                            && data[3] == 'A' && data[4] == 'O' && data[5] == 'K') {
                        cancel = true;
                    }
                    break;
                // Accepting unknown types keeps the heartbeat default 10001 and similar values
                // from stalling on a timeout.
                default:
                    cancel = true;
                    break;
            }
            // A match resets the retry budget and stops the timeout. A mismatch only logs, so the
            // timer later calls sendCommandDelayed.
            if (cancel) {
                Log.w(TAG, "cancel timer");
                resendTimes = 0;
                cancelSendCommandTimer();
            } else {
                Log.w(TAG, comm + " command head error");
            }
        }

        return cancel;
    }

    /**
     *  寻找对应服务的各个characteristic,并enable它们的通知
     * @param gatt
     */
    private void setDefaultServices(BluetoothGatt gatt) {
        // Resolves the main service by UUID and falls back to a linear search of the discovered
        // list. A missing service disconnects; missing characteristics close the link and
        // reconnect to the same address.
        BluetoothGattService defaultService = gatt.getService(BLEConfig.SERVICE_UUID);

        // 防止找不到
        if (defaultService == null) {
            List<BluetoothGattService> mList = gatt.getServices();
            for (BluetoothGattService mGattService : mList) {
                if (BLEConfig.SERVICE_UUID.equals(mGattService.getUuid())) {
                    defaultService = mGattService;
                    break;
                }
            }
        }
        if (defaultService == null) {
            Log.w(TAG, "default service is down, to disconnect");
            disconnect();
        } else {


            BluetoothGattService mOADService = gatt.getService(BLEConfig.OAD_SERVICE_UUID);
            // The OAD characteristics are taken by position, identify first and block second, so
            // the service must expose exactly two of them.
            if (mOADService != null && mOADService.getCharacteristics().size() == 2) {
                Log.i(TAG, "found oad service");
                mCharIdentify = mOADService.getCharacteristics().get(0);
                mCharBlock = mOADService.getCharacteristics().get(1);
                PLATFORM = 2;   //  TI平台
            } else {
                PLATFORM = 3;
            }


            List<BluetoothGattCharacteristic> list = defaultService
                    .getCharacteristics();
            boolean enable;
            for (BluetoothGattCharacteristic characteristic : list) {
                // Characteristics 2 and 4 receive notifications, and 1 and 3 are written by
                // writeComm. setCharacteristicNotification only enables delivery on the phone
                // side; the remote descriptor is written later by setNotify.
                switch (characteristic.getUuid().toString()) {

                    case "0000fff1-0000-1000-8000-00805f9b34fb":    //通道 1
                        mCharacteristic_1 = characteristic;
                        Log.i(TAG, "found characteristic 1");
                        break;
                    case "0000fff2-0000-1000-8000-00805f9b34fb":
                        mCharacteristic_2 = characteristic;
                        enable = mGatt.setCharacteristicNotification(mCharacteristic_2, true);
                        Log.i(TAG, "found characteristic 2, enable notification " + enable);
                        break;
                    case "0000fff3-0000-1000-8000-00805f9b34fb":    //通道 3
                        mCharacteristic_3 = characteristic;
                        Log.i(TAG, "found characteristic 3");
                        break;
                    case "0000fff4-0000-1000-8000-00805f9b34fb":
                        mCharacteristic_4 = characteristic;
                        enable = mGatt.setCharacteristicNotification(mCharacteristic_4, true);
                        Log.i(TAG, "found characteristic 4, enable notification " + enable);
                        break;

                }
            }
            // connectTimes is reset and STATE_CONNECTED is set here, so isConnected becomes true
            // only once all four characteristics are present.
            if (mCharacteristic_1 != null && mCharacteristic_2 != null && mCharacteristic_3 != null && mCharacteristic_4 != null) {
                Log.i(TAG, "all services up, connection success");
                connectTimes = 0;
                CONNECTION_STATE = STATE_CONNECTED;
                broadcastHelper.notifyDeviceConnected();
            } else {
                Log.w(TAG, "default characteristic down, to reconnect");
                // The address is saved before recycleConnection because that call clears
                // mDeviceAddress, and connectDevice needs the address again.
                String address = mDeviceAddress;
                recycleConnection();
                mDeviceAddress = address;
                connectDevice();    //发送
            }

        }

    }

    /**
     * True only after setDefaultServices succeeds, and false again after any disconnect or
     * recycle.
     */
    public boolean isConnected() {
        return CONNECTION_STATE == STATE_CONNECTED;
    }

    /**
     * Returns 0 before the first service discovery, then the value setDefaultServices chose.
     */
    public int getPlatform() {
        return PLATFORM;
    }

    /**
     * 将搜索到的设备 添加到DeviceList 中
     * @param deviceInfo
     */
    private void addToDeviceList(DeviceInfo deviceInfo) {
        // DeviceInfo does not override equals, so contains compares references. Every callback
        // builds a new DeviceInfo, so repeated advertisements from one device each add an entry.
        if (deviceList == null) {
            deviceList = new CopyOnWriteArrayList<>();
        }
        if (!deviceList.contains(deviceInfo)) {
            deviceList.add(deviceInfo);
        }
        // Finding the target ends the scan at once and reports the result, without waiting for the
        // 15 s limit.
        if (mTargetAddress != null && deviceInfo.device.getAddress().equals(mTargetAddress)) { //操作连接时 已经设置好了targetAddress
            stopScan(true);
        }

    }
    /**
     *  从搜索的设备中挑选设备：
     *  指定了目标设备时查找目标设备（scanToConnect 时直接连接），
     *  否则选择信号最强的设备，通过广播返回
     */
    private void getClosestDevice() {
        // Reports one device through broadcastHelper. With a target address it reports a matching
        // device, connecting first when scanToConnect is set; otherwise it reports the device with
        // the strongest signal. An empty list reports null.
        int rssi = -100;
        BluetoothDevice bestDevice = null;

        if (mTargetAddress != null) {   //如果指定了 目标设备
            // 目标设备是否在
            if (deviceList != null && deviceList.size() > 0) {
                for (int i = 0; i < deviceList.size(); i++) {
                    if (deviceList.get(i).device.getAddress().equals(mTargetAddress)) {
                        bestDevice = deviceList.get(i).device;
                        //找到目标设备，进入连接流程
                        if(scanToConnect){
                            recycleConnection();   //断开之前的连接
                            mDeviceAddress = bestDevice.getAddress();
                            Log.w(TAG, "found device, to connect");
                            connectDevice();
                            scanToConnect=false;    //防止重复连接
                            return;
                        }

                    }
                }

            }
            // No target match while scanToConnect is set: the stale connection is dropped and null
            // is broadcast as the result.
            if(scanToConnect){
                scanToConnect=false;
                //未找到目标设备
                recycleConnection();
                broadcastHelper.notifyFoundDevice(null);
                return;
            }

        } else {
            if (deviceList != null) {
                for (int i = 0; i < deviceList.size(); i++) {
                    // The comparison is strict and starts from -100. For readings of -60 and -75,
                    // the -60 device wins; a device at -100 or weaker is never chosen. The last
                    // field of the log line shows the winning RSSI, or -100 in target mode.
                    if (deviceList.get(i).rssi > rssi) {
                        bestDevice = deviceList.get(i).device;
                        rssi = deviceList.get(i).rssi;
                    }
                }
            }
        }

        Log.i(TAG, (bestDevice == null) ? "no device found" : "get device [ "
                + bestDevice.getName() + ", " + bestDevice.getAddress() + ", " + rssi + " ]");

        broadcastHelper.notifyFoundDevice(bestDevice);  //广播返回 bestDevice
    }

    /**
     * 根据指定版本 ，切换对应的解析器版本
     * @param platform
     * @param version
     */

    public void switchAnalyzer(int platform, int version) {
        // Chooses the analyzer and the command builder together. For example, version 300 selects
        // BLEDataAnalyzer with BLECommandGenerator, and 299 selects the version-1 pair. The choice
        // also changes how ifCancelTimer and onCharacteristicChanged treat replies.
        mPlatform = platform;
        mVersion = version;

        if (version >= 300) {
            dataAnalyzeHelper = new BLEDataAnalyzer(dataAnalyzeListener, broadcastHelper);
            mCommandHelper = new BLECommandGenerator();
            Log.e(TAG, "switch analyzer to version 2");
        } else {
            dataAnalyzeHelper = new BLEDataAnalyzeHelper(dataAnalyzeListener, broadcastHelper);
            mCommandHelper = new BLECommandHelper();
            Log.e(TAG, "switch analyzer to version 1");


        }

    }

    /**
     * 同步回调的代理。
     *
     */
    private DataAnalyzeListener dataAnalyzeListener = new DataAnalyzeListener() {


        @Override
        public void syncDataSuccess() {
            // 成功完成一次同步
            Log.i(TAG, "sync data success");
            isSyncing = false;

        }


        @Override
        public void requestSyncDataSuccess(List<Integer> list, int lastNum) {

            // The device has reported its data layout: the list is kept for receiveMinuteData, and
            // packet requests start at lastNum - 1.
            hours = list;
            Log.i(TAG, "receive data info " + hours.toString() );
            sendSyncData(lastNum - 1);
        }

        /**
         * 当前包接收完毕，请求下一包
         */
        @Override
        public void receiveMinuteData() {
            // Requests stop at index hours.size() * 3 - 1. With a list of 4 entries, packet 11 is
            // the last one requested.
            if (mCurrentNumber != hours.size() * 3 - 1) {
                sendSyncData(mCurrentNumber + 1);   //请求发送下一个sync数据

            }
        }

        @Override
        public void onError() {

        }

        @Override
        public void calibrationFail() {
            // A failed calibration still sends the end-calibration command, with a value of 0.
            endCalibration(0);
        }

        @Override
        public void calibrationFinish(int value) {

            endCalibration(value);
        }

        @Override
        public int getCurrentDeviceVersion() {
            return mVersion;
        }

        @Override
        public int getCurrentDevicePlatform() {
            return mPlatform;
        }

    };


    /**
     * List received by requestSyncDataSuccess; its size sets the last sync packet index.
     */
    private List<Integer> hours;

    /**
     * 搜索蓝牙  回调   已成功搜索到 一个低功耗蓝牙设备时  会执行此回调 ，内容包括了广播信息
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            // Only devices whose advertised name is non-empty and contains the text checked here
            // are added to deviceList.
            if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("icom")) {
                Log.i(TAG, "find device [ " + device.getName() + ", "+device.getAddress() +", "+ rssi + " ]");
                addToDeviceList(new DeviceInfo(device, rssi));
            }
        }
    };

    private BroadcastHelper broadcastHelper;

    /**
     * 初始化调用
     */
    public void onCreate() {
        // Creates the binder, the broadcast helper, the version-1 analyzer and command helper, and
        // the main-looper handler that performs every connection attempt.
        super.onCreate();
        iBinder = new SimpleBinder();
        broadcastHelper = BroadcastHelper.init(this);
        dataAnalyzeHelper = new BLEDataAnalyzeHelper(dataAnalyzeListener, broadcastHelper);

        BluetoothManager mManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = mManager.getAdapter();

        mCommandHelper = new BLECommandHelper();
        // Runs on the main looper, so connectGatt is always called from the main thread, whichever
        // thread called connectDevice.
        mHandler = new Handler(getMainLooper()) {

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 10086: // 连接设备
                        // A message is ignored when the address is null or empty, for example
                        // after disconnect or recycleConnection has cleared it.
                        if (mDeviceAddress != null
                                && !"".equals(mDeviceAddress)) {
                            ifNotifyDisconnect = true;
                            // A new attempt starts only from STATE_DISCONNECTED; in the connecting
                            // or connected states duplicate requests are only logged.
                            if (CONNECTION_STATE == STATE_DISCONNECTED) {
                                Log.i(TAG, "attempt to connect device " + mDeviceAddress);
                                connectTimes++;
                                CONNECTION_STATE = STATE_CONNECTING;
                                try {
                                    // The address is upper-cased because
                                    // BluetoothAdapter.getRemoteDevice rejects lower-case hex
                                    // addresses with an IllegalArgumentException.
                                    BluetoothDevice device = mAdapter
                                            .getRemoteDevice(mDeviceAddress.toUpperCase());
                                    mGatt = device.connectGatt(
                                            BLEService.this, false, gattCallback); //连接的回调
                                } catch (Exception e) {
                                    // Falling back to STATE_DISCONNECTED lets a later connect
                                    // message try again.
                                    CONNECTION_STATE = STATE_DISCONNECTED;
                                    e.printStackTrace();
                                }
                            } else if (CONNECTION_STATE == STATE_CONNECTED) {
                                Log.i(TAG, "already connected");
                            } else if (CONNECTION_STATE == STATE_CONNECTING) {
                                Log.i(TAG, "connecting...");
                            }
                        }
                        break;
                }
            }

        };

    }

    /**
     * 关闭，销毁  回调
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending handler work is dropped first, so delayed discovery, heartbeat or scan-stop
        // tasks cannot run against a destroyed service.
        mHandler.removeCallbacksAndMessages(null);
        if (scanning) {
            stopScan(false);
        }
        // Clearing mProgramming makes any pending block-timer task skip sending.
        mProgramming = false;
        if (mTimer != null) {
            mTimer.cancel();
        }
        cancelSendCommandTimer();
        cancelConnectionTimer();
        recycleConnection();
        broadcastHelper.destroy();
        broadcastHelper = null;
        dataAnalyzeHelper.destroy();
        dataAnalyzeHelper = null;
        Log.i(TAG, "ble service destroyed");
    }

    /**
     * 是否正在同步
     * @return
     */
    public boolean isSyncingData() {
        return isSyncing;
    }


    /**
     *  ===========命令相关
     */
    /**
     * 请求通道一的battery命令
     */
    private byte[] currentComm;
    /**
     * Shows the pattern the command methods share: record the type, the channel and the bytes,
     * pause the heartbeat, then either write now or enable notifications first. In the second case
     * onDescriptorWrite calls this method again through sendNextCommand.
     */
    public void requestBattery() {
        CURRENT_COMMAND_TYPE = 10002;
        aisle = 1;
        currentComm = mCommandHelper.getQueryBatteryComm();

        stopNopp();
        if (hasNotified) {
            Log.i(TAG, "send query battery");
            writeComm(currentComm);
        } else {
            Log.i(TAG, "need to write descriptor...");
            setNotify(aisle);
        }
    }

    public void requestVersion() {
        CURRENT_COMMAND_TYPE = 10003;
        aisle = 1;
        currentComm = mCommandHelper.getQueryVersionComm();  //获取query命令

        stopNopp();
        // On platforms other than 3 nothing is written, but the command type is still changed and
        // the heartbeat still stopped.
        if (PLATFORM == 3) {
            if (hasNotified) {
                Log.i(TAG, "send query version");
                writeComm(currentComm);
            } else {
                Log.i(TAG, "need to write descriptor...");
                setNotify(aisle);
            }
        }
    }

    public void requestSetTime(Date date, int gender, int age, int height,
                               int weight, int walkSize, int runSize, int userId) {
        // Saved so that a replay after a descriptor write or a timeout resends identical
        // parameters.
        mDate = date;
        mGender = gender;
        mAge = age;
        mHeight = height;
        mWeight = weight;
        mWalkSize = walkSize;
        mRunSize = runSize;
        mUserId = userId;

        CURRENT_COMMAND_TYPE = 10004;
        aisle = 1;
        currentComm = mCommandHelper.getSetTimeComm(date, gender, age, height,
                weight, walkSize, runSize, userId);
        stopNopp();
        if (hasNotified) {
            Log.i(TAG, "send set time");
            writeComm(currentComm);
        } else {
            Log.i(TAG, "need to write descriptor...");
            setNotify(aisle);
        }
    }

    /**
     * Unlike most commands this one leaves the heartbeat running, and it returns the command bytes
     * it built to the caller.
     */
    public byte[] startSyncData(int day, int startHour, int startMinute,
                                int endHour, int endMinute) {
        syncDay = day;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;

        CURRENT_COMMAND_TYPE = 10007;
        aisle = 3;
        currentComm = mCommandHelper.getStartSyncDataComm(day, startHour,
                startMinute, endHour, endMinute);

        if (hasNotified) {
            Log.i(TAG, "start sync data(sync)...");
            writeComm(currentComm);
        } else {
            Log.i(TAG, "need to write descriptor...");
            setNotify(aisle);
        }
        return currentComm;
    }

    public void requestSyncData(int month, int day) {
        // Converts 1-based arguments to the 0-based values the request uses. For example, month 3
        // and day 15 become 2 and 14.
        requestDataLength(month - 1, day - 1);
    }

    /**
     * Month and day are passed through unchanged, unlike requestSyncData, and stored for replay.
     */
    public void requestTotalStep(int month, int day) {
        mMonth = month;
        mDay = day;
        CURRENT_COMMAND_TYPE = 10024;
        aisle = 3;
        currentComm = mCommandHelper.getTotalStepComm(month, day);
        stopNopp();
        if (hasNotified) {
            Log.i(TAG, "send request total step");
            writeComm(currentComm);
        } else {
            Log.i(TAG, "need to write descriptor...");
            setNotify(aisle);
        }
    }

    /**
     * 分包请求同步数据
     * @param number 包序号
     */

    private void sendSyncData(int number) {
        // Requests one numbered sync packet on channel 1. The number is stored so that timeouts
        // and receiveMinuteData can resend it or move on to the next.
        CURRENT_COMMAND_TYPE = 10006;
        isSyncing = true;
        aisle = 1;
        mCurrentNumber = number;
        currentComm = mCommandHelper.getSyncDataComm(mCurrentNumber);
        stopNopp();
        if (hasNotified) {
            Log.i(TAG, "send sync data " + mCurrentNumber
            );
            writeComm(currentComm);
        } else {
            Log.i(TAG, "need to write descriptor...");
            setNotify(aisle);
        }
    }

    /**
     * First step of a sync: asks for the data layout, and the analyzer answers through
     * requestSyncDataSuccess.
     */
    private void requestDataLength(int month, int day) {
        mMonth = month;
        mDay = day;
        CURRENT_COMMAND_TYPE = 10005;
        isSyncing = true;
        aisle = 1;
        currentComm = mCommandHelper.getRequestSyncComm(month, day);
        stopNopp();
        if (hasNotified) {
            Log.i(TAG, "send request data length");
            writeComm(currentComm);
        } else {
            Log.i(TAG, "need to write descriptor...");
            setNotify(aisle);
        }
    }

    public void startRealMeasure() {
        CURRENT_COMMAND_TYPE = 10008;
        aisle = 3;
        currentComm = mCommandHelper.getRequestRealMeasureComm();
        // The analyzer's step counter is set up before the command is written, so the first reply
        // is counted under this mode.
        dataAnalyzeHelper.initStepCountManager(CURRENT_COMMAND_TYPE);
        if (hasNotified) {
            Log.i(TAG, "send start real comm");
            writeComm(currentComm);
        } else {
            Log.i(TAG, "need to write descriptor...");
            setNotify(aisle);
        }
    }

    /**
     * Type 10009 is the one type that writeComm and setNotify retry immediately when the write
     * call itself returns false.
     */
    public void sendREOF() {
        CURRENT_COMMAND_TYPE = 10009;
        aisle = 3;
        currentComm = mCommandHelper.getREOFComm();
        if (hasNotified) {
            Log.i(TAG, "send reof comm");
            writeComm(currentComm);
        } else {
            Log.i(TAG, "need to write descriptor...");
            setNotify(aisle);
        }
    }

    public void sendGAOF() {
        CURRENT_COMMAND_TYPE = 10021;
        aisle = 3;
        currentComm = mCommandHelper.getGAOFComm();
        if (hasNotified) {
            Log.i(TAG, "send gaof comm");
            writeComm(currentComm);
        } else {
            Log.i(TAG, "need to write descriptor...");
            setNotify(aisle);
        }
    }

    public void startGaitMeasure() {
        CURRENT_COMMAND_TYPE = 10010;
        aisle = 3;
        currentComm = mCommandHelper.getGAITComm();
        dataAnalyzeHelper.setFirstGaitData();

        // On platform 2 the command is written without enabling notifications first.
        if (PLATFORM == 2 || hasNotified) {
            Log.i(TAG, "send start gait comm");
            writeComm(currentComm);
        } else {
            Log.i(TAG, "need to write descriptor...");
            setNotify(aisle);
        }
    }

    public void sendGPSA() {
        CURRENT_COMMAND_TYPE = 10011;
        aisle = 1;
        currentComm = mCommandHelper.getGPSAComm();
        stopNopp();
        // On platform 2 the command is written without enabling notifications first.
        if (PLATFORM == 2 || hasNotified) {
            Log.i(TAG, "send gpsa comm");
            writeComm(currentComm);
        } else {
            Log.i(TAG, "need to write descriptor...");
            setNotify(aisle);
        }
    }

    public void sendGPST() {
        CURRENT_COMMAND_TYPE = 10012;
        aisle = 1;
        currentComm = mCommandHelper.getGPSTComm();
        stopNopp();
        if (hasNotified) {
            Log.i(TAG, "send gpst comm");
            writeComm(currentComm);
        } else {
            Log.i(TAG, "need to write descriptor...");
            setNotify(aisle);
        }
    }

    public void sendGPSS() {
        CURRENT_COMMAND_TYPE = 10013;
        aisle = 1;
        currentComm = mCommandHelper.getGPSSComm();
        stopNopp();
        if (hasNotified) {
            Log.i(TAG, "send gpss comm");
            writeComm(currentComm);
        } else {
            Log.i(TAG, "need to write descriptor...");
            setNotify(aisle);
        }
    }

    // GAME = kick ball
    public void sendGAMEKickBall() {
        CURRENT_COMMAND_TYPE = 10014;
        aisle = 3;
        currentComm = mCommandHelper.getGAMEComm();
        dataAnalyzeHelper.initStepCountManager(CURRENT_COMMAND_TYPE);
        if (hasNotified) {
            Log.i(TAG, "send game kick ball comm");
            writeComm(currentComm);
        } else {
            Log.i(TAG, "need to write descriptor...");
            setNotify(aisle);
        }
    }

    public void startGameKickBallRealMeasure() {

        CURRENT_COMMAND_TYPE = 10019;
        aisle = 3;
        currentComm = mCommandHelper.getRequestRealMeasureComm();
        // The real-measure command is sent with type 10019, while the step counter is set up for
        // kick-ball mode 10014.
        dataAnalyzeHelper.initStepCountManager(10014);

        if (hasNotified) {
            Log.i(TAG, "send game kick ball by real comm");
            writeComm(currentComm);
        } else {
            Log.i(TAG, "need to write descriptor...");
            setNotify(aisle);
        }
    }


    public void sendGameShot() {

        CURRENT_COMMAND_TYPE = 10015;
        aisle = 3;
        currentComm = mCommandHelper.getGAMEComm();
        dataAnalyzeHelper.initStepCountManager(CURRENT_COMMAND_TYPE);

        if (hasNotified) {
            Log.i(TAG, "send game shot comm");
            writeComm(currentComm);
        } else {
            Log.i(TAG, "need to write descriptor...");
            setNotify(aisle);
        }
    }

    public void sendGameShotByRealMeasure() {

        CURRENT_COMMAND_TYPE = 10020;
        aisle = 3;
        currentComm = mCommandHelper.getRequestRealMeasureComm();
        // The step counter runs in shot mode 10015 while the pending type is 10020.
        dataAnalyzeHelper
                .initStepCountManager(10015);

        if (hasNotified) {
            Log.i(TAG, "send game shot by real comm");
            writeComm(currentComm);
        } else {
            Log.i(TAG, "need to write descriptor...");
            setNotify(aisle);
        }
    }

    public void sendGameShotByRealMeasureAnTa() {
        CURRENT_COMMAND_TYPE = 10026;
        aisle = 3;
        currentComm = mCommandHelper.getRequestRealMeasureComm();
        // The step counter runs in mode 10025 while the pending type is 10026.
        dataAnalyzeHelper
                .initStepCountManager(10025);

        if (hasNotified) {
            Log.i(TAG, "send game shot by real comm");
            writeComm(currentComm);
        } else {
            Log.i(TAG, "need to write descriptor...");
            setNotify(aisle);
        }
    }

    public void startCalibration() {
        CURRENT_COMMAND_TYPE = 10017;
        aisle = 3;
        currentComm = mCommandHelper.getCalibrationComm();

        // The axes are zeroed only on a direct write; the descriptor-first path leaves them until
        // the replay comes back here.
        if (hasNotified) {
            xValue = 0;
            yValue = 0;
            zValue = 0;
            Log.i(TAG, "send start calibration comm");
            writeComm(currentComm);
        } else {
            Log.i(TAG, "need to write descriptor...");
            setNotify(aisle);
        }
    }

    public void startSignalCalibration() {
        CURRENT_COMMAND_TYPE = 10022;
        aisle = 3;
        currentComm = mCommandHelper.getSignalCalibrationComm();

        if (hasNotified) {
            xValue = 0;
            yValue = 0;
            zValue = 0;
            Log.i(TAG, "send start signal calibration comm");
            writeComm(currentComm);
        } else {
            Log.i(TAG, "need to write descriptor...");
            setNotify(aisle);
        }
    }

    /**
     * 结束校准，并提交 z轴 数据
     * @param value z 轴数据
     */
    public void endCalibration(int value) {
        // Writes directly without checking hasNotified. It is also the follow-up that
        // calibrationFail and calibrationFinish send.
        CURRENT_COMMAND_TYPE = 10018;
        zValue = value;
        aisle = 3;
        currentComm = mCommandHelper.getEndCalibrationComm(value);

        Log.i(TAG, "send end calibration comm");
        writeComm(currentComm);
    }

    public void endCalibration(int x, int y, int z) {
        CURRENT_COMMAND_TYPE = 10018;
        xValue = x;
        yValue = y;
        zValue = z;
        // aisle is not set here, so the write goes to the channel the previous command chose.
        currentComm = mCommandHelper.getEndCalibrationComm(x, y, z);
        writeComm(currentComm);
    }

    public void endSignalCalibration(int x, int y, int z) {
        CURRENT_COMMAND_TYPE = 10023;
        xValue = x;
        yValue = y;
        zValue = z;
        // aisle is not set here, so the write goes to the channel the previous command chose.
        currentComm = mCommandHelper.getEndSignalCalibrationComm(x, y, z);
        writeComm(currentComm);
    }

    /**
     * 提交信号校正
     * @param value z轴数据
     */
    public void endSignalCalibration(int value) {
        CURRENT_COMMAND_TYPE = 10023;
        zValue = value;
        aisle = 3;
        currentComm = mCommandHelper.getEndSignalCalibrationComm(value);

        Log.i(TAG, "send end calibration comm");
        writeComm(currentComm);
    }

    /**
     * 查询固件版本
     */
    public void requestTIVersion() {
        // Enables notifications on the identify characteristic and sends the two version queries
        // at once; if the descriptor write cannot start, the link is dropped.
        CURRENT_COMMAND_TYPE = 10016;
        if (setNotify(mCharIdentify)) {      //打开通道。  发送查询固件指令
            doSendTIVersion();
        } else {
            disconnect();
        }
    }


    /**
     *  发送查询固件指令
     */
    private void doSendTIVersion() {

        // Blocks the calling thread for about 3 s in total. It pauses 1.5 s before each of the two
        // queries, with arguments 0 and 1, to the identify characteristic.
        byte[] comm = mCommandHelper.getRequestTIVersionComm((byte) 0);
        tatgetHdr=new ImgHdr();
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        writeTIComm(comm);
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        comm = mCommandHelper.getRequestTIVersionComm((byte) 1);
        writeTIComm(comm);
    }

    /**
     * 升级 ti 固件
     * @param fileName   路径地址
     * @param assets 是否为资源文件
     * @return  是否成功发送升级指令
     */
    public boolean startFirmwareForTI(String fileName, boolean assets) {
        // Loads the image, parses its header, resets progress, and starts block transfer only if
        // the identify write is confirmed. It returns true even when that confirmation fails; the
        // failure is reported through broadcastHelper.
        Log.i(TAG, "start firmware upgrade ti");
        InputStream stream;
        try {
            if (assets) {
                stream = this.getAssets().open(fileName);
            } else {
                File file = new File(fileName);
                stream = new FileInputStream(file);
            }

            // A single read call into the 256 KiB buffer; bytes past what it returns keep their
            // earlier contents.
            stream.read(mFileBuffer, 0, mFileBuffer.length);
            stream.close();
            // Header fields are read from fixed offsets: version from bytes 4 and 5, length from
            // bytes 6 and 7, and uid from bytes 8 to 11.
            mFileImgHdr.ver = Utils.buildUint16(mFileBuffer[5], mFileBuffer[4]);
            mFileImgHdr.len = Utils.buildUint16(mFileBuffer[7], mFileBuffer[6]);
            // An odd version marks image type B and an even one type A. For example, version 3
            // gives B.
            mFileImgHdr.imgType = (mFileImgHdr.ver & 0x0001) == 1 ? 'B' : 'A';
            System.arraycopy(mFileBuffer, 8, mFileImgHdr.uid, 0, 4);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // reset derives nBlocks from the header length, so it must run after the header is parsed.
        mProgInfo.reset();
        progress = 0;
        if (prepareUpgrading())
            firmwareUpgrade();
        return true;
    }

    /**
     * Same flow as the path-based overload, reading the image from a raw resource instead.
     */
    public boolean startFirmwareForTI(int firmwareId) {
        Log.i(TAG, "start firmware upgrade ti");
        InputStream stream;
        try {
            stream = getResources().openRawResource(firmwareId);
            stream.read(mFileBuffer, 0, mFileBuffer.length);
            stream.close();
            mFileImgHdr.ver = Utils.buildUint16(mFileBuffer[5], mFileBuffer[4]);
            mFileImgHdr.len = Utils.buildUint16(mFileBuffer[7], mFileBuffer[6]);
            mFileImgHdr.imgType = (mFileImgHdr.ver & 0x0001) == 1 ? 'B' : 'A';
            System.arraycopy(mFileBuffer, 8, mFileImgHdr.uid, 0, 4);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        mProgInfo.reset();
        progress = 0;
        if (prepareUpgrading())
            firmwareUpgrade();

        return true;
    }

    /**
     * Sends the 12-byte identify packet and waits for its write confirmation. On failure it clears
     * mProgramming and broadcasts (0, 0).
     */
    private boolean prepareUpgrading() {
        Log.i(TAG, "prepare to upgrade...");
        mProgramming = true;
        // Layout: version low and high byte, length low and high byte, then the 4 uid bytes at
        // offsets 4 to 7. Bytes 8 to 11 stay zero.
        byte[] mImgIdentifyWrite = new byte[12];
        mImgIdentifyWrite[0] = Utils.loUint16(mFileImgHdr.ver);
        mImgIdentifyWrite[1] = Utils.hiUint16(mFileImgHdr.ver);
        mImgIdentifyWrite[2] = Utils.loUint16(mFileImgHdr.len);
        mImgIdentifyWrite[3] = Utils.hiUint16(mFileImgHdr.len);
        System
                .arraycopy(mFileImgHdr.uid, 0, mImgIdentifyWrite, 4, 4);
        mCharIdentify.setValue(mImgIdentifyWrite);
        // The flag is cleared before the write so that only this write's callback can satisfy the
        // wait below.
        isWriteSuccessB = false;
        boolean started = mGatt.writeCharacteristic(mCharIdentify);
        // 等待写入回调
        long waited = 0;
        // Polls every 10 ms, for at most SEND_COMMAND_DELAY_TIMES ms. If writeCharacteristic fails
        // to start, the loop is skipped and the method fails at once.
        while (started && !isWriteSuccessB && waited < BLEConfig.SEND_COMMAND_DELAY_TIMES) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            waited += 10;
        }
        if (!isWriteSuccessB) {
            mProgramming = false;
            broadcastHelper.notifyReceiveFirmwareUpgrade(0, 0);
            return false;
        }
        return true;
    }

    /**
     * Schedules one block send 10 ms from now on a fresh Timer. onBlockTimer calls back here after
     * each attempt, so the transfer runs as a chain of one-shot tasks rather than a periodic
     * timer.
     */
    private void firmwareUpgrade() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mProgInfo.mTick++;
                if (mProgramming) {
                    onBlockTimer();
                }
            }
        }, 10);
    }

    /**
     * Sends block iBlocks and advances only when its write is confirmed. A failed or unconfirmed
     * write retries the same block on the next tick. The chain ends when every block is sent or
     * mGatt is gone, and stopProgramming then reports the outcome.
     */
    private void onBlockTimer() {
        if ((mGatt != null) && (mProgInfo.iBlocks < mProgInfo.nBlocks)) {
            Log.i(TAG, "send " + mProgInfo.iBlocks + ", total " + mProgInfo.nBlocks);
            mProgramming = true;
            // Each 18-byte packet is a 2-byte little-endian block index followed by 16 image bytes
            // taken from offset iBytes, which grows by 16 per confirmed block.
            mOadBuffer[0] = Utils.loUint16(mProgInfo.iBlocks);
            mOadBuffer[1] = Utils.hiUint16(mProgInfo.iBlocks);
            System.arraycopy(mFileBuffer, mProgInfo.iBytes, mOadBuffer,
                    2, 16);
            mCharBlock.setValue(mOadBuffer);
            isWriteSuccess = false;
            boolean writeSuc = mGatt.writeCharacteristic(mCharBlock);
            if (writeSuc) {
                if (checkIsSucc()) {    //等待写入回调
                    mProgInfo.iBlocks++;
                    mProgInfo.iBytes += 16;
                    // Progress is a whole percentage, and a broadcast goes out only when it
                    // changes. For example, 512 of 1024 blocks gives 50.
                    int p = (int) (((float) mProgInfo.iBlocks / mProgInfo.nBlocks) * 100);
                    if (p != progress) {
                        Log.w(TAG, "send firmware upgrade progress " + p);
                        broadcastHelper.notifyReceiveFirmwareUpgrade(2, p);
                        progress = p;
                    }
                    firmwareUpgrade();
                } else {
                    // Continue
                    firmwareUpgrade();
                }

            } else {
                Log.w(TAG, "write fail ");
                if (mGatt == null) {
                    Log.w(TAG, "write fail gatt is null");
                    mProgramming = false;
                } else {
                    firmwareUpgrade();
                }

            }
        } else {
            mProgramming = false;
        }
        // Counts 10 ms per tick, whether or not the block succeeded.
        mProgInfo.iTimeElapsed += 10;
        if (!mProgramming) {
            stopProgramming();
        }
    }

    /**
     * Busy-waits for onCharacteristicWrite to confirm a block. It sleeps in 5 ms steps, and the
     * limit test runs after each sleep, so it gives up after 11 sleeps, about 55 ms.
     */
    private boolean checkIsSucc() {
        boolean isWait = true, isSucc = false;
        int time = 0;
        while (isWait) {
            try {
                if (isWriteSuccess) {
                    isWait = false;
                    isSucc = true;
                } else {
                    Thread.sleep(5);
                    if (time >= 50) {
                        isWait = false;
                        isSucc = false;
                    }
                    time += 5;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Log.e(TAG, "isSucc=" + isSucc);
        return isSucc;
    }

    /**
     * Success means every block was confirmed, which broadcasts (1, 100); any earlier stop
     * broadcasts (0, 0).
     */
    private void stopProgramming() {
        mTimer.cancel();
        mTimer.purge();
        mProgramming = false;
        if (mProgInfo.iBlocks == mProgInfo.nBlocks) {
            Log.i(TAG, "upgrade success");
            broadcastHelper.notifyReceiveFirmwareUpgrade(1, 100);
        } else {
            Log.i(TAG, "upgrade fail");
            broadcastHelper.notifyReceiveFirmwareUpgrade(0, 0);
        }

    }

    private ImgHdr tatgetHdr;
    private ProgInfo mProgInfo = new ProgInfo();
    /**
     * Holds the whole image file; blocks are copied out of it in 16-byte steps.
     */
    private final byte[] mFileBuffer = new byte[0x40000];
    private ImgHdr mFileImgHdr = new ImgHdr();
    private boolean mProgramming = false;
    /**
     * Volatile because GATT callbacks set these flags while the upgrade and identify loops poll
     * them on other threads.
     */
    private volatile boolean isWriteSuccessB = false;
    private volatile boolean isWriteSuccess = false;
    /**
     * One block packet: 2 index bytes plus 16 data bytes.
     */
    private final byte[] mOadBuffer = new byte[18];
    /**
     * Last percentage broadcast, used to skip repeated progress notices.
     */
    private int progress = 0;

    public boolean ifUpgrading() {
        return mProgramming;
    }

    /**
     * Progress counters for one upgrade, reset by each startFirmwareForTI call.
     */
    private class ProgInfo {
        int iBytes = 0; // Number of bytes programmed
        short iBlocks = 0; // Number of blocks programmed
        short nBlocks = 0; // Total number of blocks
        int iTimeElapsed = 0; // Time elapsed
        int mTick = 0;

        void reset() {
            iBytes = 0;
            iBlocks = 0;
            iTimeElapsed = 0;
            mTick = 0;
            // Block count is the header length divided by 4. For example, a length of 4096 gives
            // 1024 blocks of 16 bytes, 16384 bytes in total.
            nBlocks = (short) (mFileImgHdr.len / 4);
        }
    }

    /**
     * Writes a raw command to the identify characteristic without starting a timeout. When not
     * connected it queues a connection attempt instead.
     */
    private void writeTIComm(byte[] comm) {
        if ((mGatt != null) && (CONNECTION_STATE == STATE_CONNECTED)) {
            mCharIdentify.setValue(comm);
            boolean bool = mGatt.writeCharacteristic(mCharIdentify);
            Log.i(TAG, "write command " + Utils.bytes2HexString(mCharIdentify.getValue()) + " " + bool);
        } else {
            connectDevice();
        }
    }


    /**
     * 发送nopp
     */
    public void startNopp() {
        // At most one heartbeat timer exists. It sends a nopp 100 ms after starting and then every
        // 3 s until stopNopp.
        if (noppTimer == null) {
            noppTimer = new Timer();
            noppTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendNopp();
                }
            }, 100, 3000);

        }
    }


    public void stopNopp() {
        if (noppTimer != null) {
            noppTimer.cancel();
            noppTimer = null;
        }
    }

    /**
     * Writes the heartbeat to characteristic 1 only while connected. A false result schedules
     * sendNopp again after 100 ms, so the retry repeats for as long as writes keep failing and the
     * link stays connected.
     */
    private void sendNopp() {
        try {
            byte[] comm = mCommandHelper.getNoppComm();
            if ((mGatt != null) && (CONNECTION_STATE == STATE_CONNECTED)) { //确保还在连接，数据传输中
                mCharacteristic_1.setValue(comm);
                boolean bool = mGatt.writeCharacteristic(mCharacteristic_1);
                Log.v(TAG, "write nopp --> " + Utils.bytes2HexString(mCharacteristic_1.getValue()) + " " + bool);
                if (!bool) //写出错时，重发一次
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendNopp();
                        }
                    }, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置通道的通知
     *
     * @param aisle 1: 通道 2   其他: 通道 4
     */
    public void setNotify(int aisle) {
        // Writes the client-configuration descriptor and starts the command timeout;
        // onDescriptorWrite then cancels it and replays the pending command. A missing descriptor
        // or an unready link disconnects.
        if ((mGatt != null) && (CONNECTION_STATE == STATE_CONNECTED)) {
            BluetoothGattCharacteristic characteristic = (aisle == 1) ? mCharacteristic_2 : mCharacteristic_4;
            BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(BLEConfig.CLIENT_CHARACTERISTIC_CONFIG);
            if (clientConfig != null) {
                clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                boolean bool = mGatt.writeDescriptor(clientConfig);

                Log.i(TAG, "write descriptor " + bool);
                // A refused descriptor write for type 10009 retries at once through
                // sendCommandDelayed; other refusals wait for the timeout.
                if (!bool && CURRENT_COMMAND_TYPE == 10009) {
                    sendCommandDelayed();
                } else {
                    /// 开启正式发送数据命令的超时定时器
                    startSendCommandTimer();
                }
            } else {
                Log.w(TAG, "write notify error, descriptor is null");
                disconnect();
            }
        } else {
            isSyncing = false;
            Log.w(TAG, "write notify gatt is null or connection state error");
            disconnect();
        }
    }

    // 打开指定特征值的通知
    public boolean setNotify(BluetoothGattCharacteristic characteristic) {
        // Enables notification locally, then writes the remote descriptor. It returns whether that
        // write was started, without starting a timeout.
        boolean enable;
        if (mGatt != null && mGatt.setCharacteristicNotification(characteristic, true)) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BLEConfig.CLIENT_CHARACTERISTIC_CONFIG);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            enable = mGatt.writeDescriptor(descriptor);
            Log.i(TAG, "write ti version descriptor " + enable);

        } else {
            Log.i(TAG, "write identify notification fail");
            enable = false;
        }
        return enable;
    }


    /**
     * Maps the pending command type back to its request method, using the stored arguments, so the
     * command can be replayed after a descriptor write or a timeout. Unknown types such as 10001
     * do nothing.
     */
    private void sendNextCommand() {

        switch (CURRENT_COMMAND_TYPE) {
            case 10002:
                requestBattery();
                break;
            case 10003:
                requestVersion();
                break;
            case 10004:
                requestSetTime(mDate, mGender, mAge, mHeight, mWeight, mWalkSize, mRunSize, mUserId);
                break;
            case 10005:
                requestDataLength(mMonth, mDay);
                break;
            case 10006:
                sendSyncData(mCurrentNumber);
                break;
            case 10007:
                startSyncData(syncDay, startHour, startMinute, endHour, endMinute);
                break;
            case 10008:
                startRealMeasure();
                break;
            case 10009:
                sendREOF();
                break;
            case 10010:
                startGaitMeasure();
                break;
            case 10011:
                sendGPSA();
                break;
            case 10012:
                sendGPST();
                break;
            case 10013:
                sendGPSS();
                break;
            case 10014:
                sendGAMEKickBall();
                break;
            case 10015:// 打靶
                sendGameShot();
                break;
            case 10016:
                requestTIVersion();
                break;
            case 10017:
                startCalibration();
                break;
            case 10018:
                // Platform 8 replays the three-axis end command; other platforms replay the
                // single-value form with the stored z value.
                if (getPlatform() == 8) {
                    endCalibration(xValue, yValue, zValue);
                } else {
                    endCalibration(zValue);
                }

                break;
            case 10019:
                startGameKickBallRealMeasure();
                break;
            case 10020:
                sendGameShotByRealMeasure();
                break;
            case 10021:
                sendGAOF();
                break;
            case 10022:
                startSignalCalibration();
                break;
            case 10023:
                if (getPlatform() == 8) {
                    endSignalCalibration(xValue, yValue, zValue);
                } else {
                    endSignalCalibration(zValue);
                }

                break;
            case 10024:
                requestTotalStep(mMonth, mDay);
                break;
            case 10026:
                sendGameShotByRealMeasureAnTa();
                break;

            default:
                break;
        }


    }

    /**
     * 发送命令包
     * @param comm 命令包
     */
    private void writeComm(byte[] comm) {
        // Sends currentComm-style bytes on channel 1 or 3 and arms the timeout. A null command is
        // ignored. When the link is not ready it clears the sync flag and disconnects.
        if (comm == null) {
            Log.w(TAG, "comm is null");
            return;
        }

        try {
            // Blocks the calling thread 100 ms before every write, including writes replayed from
            // GATT callbacks and timer threads.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if ((mGatt != null) && (CONNECTION_STATE == STATE_CONNECTED)) {
            BluetoothGattCharacteristic characteristic = (aisle == 1) ? mCharacteristic_1 : mCharacteristic_3;
            characteristic.setValue(comm);
            boolean writeSuccess = mGatt.writeCharacteristic(characteristic);
            DebugLog.writeLogI(TAG, "write command " + Utils.bytes2HexString(characteristic.getValue()) + " " + writeSuccess);
            //REOF 写出错时 尝试延迟写数据
            if (!writeSuccess && CURRENT_COMMAND_TYPE == 10009) {
                sendCommandDelayed();
            } else {
                /// 开启发送数据命令的超时定时器
                startSendCommandTimer();
            }
        } else {
            isSyncing = false;
            Log.w(TAG, "write comm gatt is null or connection state error");
            disconnect();
        }
    }

    /**
     * 超时或出错后重发
     */
    private void sendCommandDelayed() {

        // Called on timeout or repeated failures; it allows up to 10 retries before disconnecting.
        // With hasNotified true the retry rewrites the descriptor and the command follows from
        // onDescriptorWrite; otherwise currentComm is written again directly.
        if (hasNotified) {
            // resendTimes runs 0 to 9 for the 10 retries; the call after the tenth resets it and
            // drops the link. A header match in ifCancelTimer, or a successful analysis, also
            // zeroes it.
            if (resendTimes < 10) {
                Log.w(TAG, "write notify time out,resend " + resendTimes);
                resendTimes++;
                if (CURRENT_COMMAND_TYPE == 10016) {
                    setNotify(mCharIdentify);
                } else {
                    setNotify(aisle);
                }
            } else {
                Log.w(TAG, "write notify time out over limit, to reconnect" + resendTimes);
                resendTimes = 0;
                disconnect();

                isSyncing = false;
            }
        } else {
            if (resendTimes < 10) {
                Log.w(TAG, "send command delay or receive command error, resend " + resendTimes);
                resendTimes++;
                writeComm(currentComm);
            } else {
                Log.w(TAG, "send command delay or receive command error over limit, to reconnect");
                resendTimes = 0;
                disconnect();
                isSyncing = false;
            }
        }
    }

    /**
     * 开启扫描
     */
    public void startScan() {
        startScan(null);
    }

    public boolean ifBluetoothEnable() {
        return mAdapter.isEnabled();
    }

    /**
     * 扫描蓝牙，不进行连接
     *
     * @param targetAddress 浏览操作中 targetAddress 为null   if null 返回的是信号最强的设备
     */
    public void startScan(String targetAddress) {
        // Starts a scan unless one is running, clearing earlier results. A posted 15 s limit ends
        // it and reports a device if it is still running then.
        if (!scanning) {
            // targetAddress 可能为""
            mTargetAddress = targetAddress;
            if (deviceList != null) {
                deviceList.clear();
            }
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (scanning) {
                        stopScan(true);
                    }
                }
            }, 15000);

            Log.i(TAG, "start scan");
            scanning = true;
            mAdapter.startLeScan(scanCallback);

        }
    }
    /**
     * 停止扫描
     * @param ifbroadcast 是否广播扫描结果
     */
    private void stopScan(boolean ifbroadcast) {
        // Passing true reports a result through getClosestDevice; false only stops the scan.
        Log.i(TAG, "stop scan");
        scanning = false;
        mAdapter.stopLeScan(scanCallback);
        if(ifbroadcast)
            getClosestDevice();
    }
    /**
     * 扫描蓝牙，
     *  @param targetAddress targetAddress
     *  @param scanToConnect 扫到设备直接连接,连接后停止搜索
     */
    public void startScan(String targetAddress, boolean scanToConnect) {
        if (!scanning) {
            // Does nothing while a link is fully connected, and also while a scan is already
            // running.
            if (CONNECTION_STATE != STATE_CONNECTED) {
                mTargetAddress = targetAddress;
                this.scanToConnect = scanToConnect;
                if (deviceList != null) {
                    deviceList.clear();
                }
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (scanning) {
                            stopScan(true);
                        }
                    }
                }, 15000);

                Log.i(TAG, "start scan");
                scanning = true;
                mAdapter.startLeScan(scanCallback);

            }
        }
    }

    /**
     *  连接指定蓝牙：先直接连接，随后扫描该设备
     * @param targetAddress 设备地址，不能为空
     */

    public void connect(final String targetAddress) {
        // Connects straight away, then 2 s later scans for the same address without
        // auto-connecting, so the device is also reported once it is seen.
        ifNotifyDisconnect = true;
        if (targetAddress == null || "".equals(targetAddress)) {
            throw new IllegalArgumentException("address is null");
        }
        connectDireactly(targetAddress);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startScan(targetAddress, false);
            }
        }, 2000);
    }

    /**
     * 直接连接
     * @param targetAddress
     */
    public void connectDireactly(String targetAddress) {
        ifNotifyDisconnect = true;
        if (targetAddress == null || "".equals(targetAddress)) {
            throw new IllegalArgumentException("address is null");
        }
        mDeviceAddress = targetAddress;
        connectDevice();
    }

    //发送连接消息
    private synchronized void connectDevice() {
        // Synchronized and only posts a message; the handler decides whether an attempt is
        // actually made.
        mHandler.sendEmptyMessage(10086);
    }

    /**
     * After a connection timeout, retries while fewer than 3 attempts have been made; after that
     * it resets the count and disconnects.
     */
    private void stopConnectDevice() {
        CONNECTION_STATE = STATE_DISCONNECTED;
        if (connectTimes < 3) {
            recycleConnection();
            connectDevice();
        } else {
            connectTimes = 0;
            disconnect();
        }
    }

    /**
     * 取消连接
     */

    public void disconnect() {
        // Tears down the link and tells listeners directly. ifNotifyDisconnect is cleared so the
        // GATT callback does not broadcast a second time, and the address is cleared so no
        // reconnect message can act.
        stopNopp();
        //// Note: disconnect should be called before mGatt.close(), or connectGatt can't connect
        CONNECTION_STATE = STATE_DISCONNECTED;
        ifNotifyDisconnect = false;
        isSyncing = false;
        mDeviceAddress = null;
        if (mGatt != null)
            mGatt.disconnect();
        if (mGatt != null)
            mGatt.close();
        mGatt = null;
        broadcastHelper.notifyDeviceDisconnected();
    }

    /**
     * 取消连接，并清空：数据
     */
    public void recycleConnection() {
        // Same teardown as disconnect but without the broadcast; callers that reconnect restore
        // mDeviceAddress afterwards.
        isSyncing = false;
        stopNopp();
        //// Note: disconnect should be called before mGatt.close(), or connectGatt can't connect
        CONNECTION_STATE = STATE_DISCONNECTED;
        ifNotifyDisconnect = false;
        mDeviceAddress = null;

        if (mGatt != null)
            mGatt.disconnect();
        if (mGatt != null)
            mGatt.close();
        mGatt = null;

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Every client receives the same binder, whose getService returns this instance.
        return iBinder;
    }

    /**
     * 启动 连接计时器
     */
    private void startConnectionTimer() {
        // After 20 s without cancellation it runs stopConnectDevice on the timer thread.
        cancelConnectionTimer();
        connectionTimer = new Timer();
        connectionTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                stopConnectDevice();
            }
        }, 20000);
    }

    /**
     * 停止连接计时器
     */
    private void cancelConnectionTimer() {
        if (connectionTimer != null) {
            connectionTimer.cancel();
            connectionTimer = null;
        }
    }

    // 启动命令发送的超时定时器
    private void startSendCommandTimer() {
        // Replaces any running timeout. If no accepted reply or descriptor callback cancels it
        // within SEND_COMMAND_DELAY_TIMES, sendCommandDelayed runs on the timer thread.
        cancelSendCommandTimer();
        sendCommandTimer = new Timer();
        sendCommandTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendCommandDelayed();
            }
        }, BLEConfig.SEND_COMMAND_DELAY_TIMES);
    }

    private void cancelSendCommandTimer() {
        if (sendCommandTimer != null) {
            sendCommandTimer.cancel();
            sendCommandTimer = null;
        }
    }

    /**
     * Changes the shared BLEConfig value, which affects every later command timeout and the
     * identify-write wait in prepareUpgrading.
     */
    public void setSendCommandTimeOut(int milliseconds) {
        BLEConfig.SEND_COMMAND_DELAY_TIMES = milliseconds;
    }

}
