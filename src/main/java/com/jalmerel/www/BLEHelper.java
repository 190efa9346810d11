/*
 * Keeps one app-wide connection to a Bluetooth shoe device. init binds BLEService and registers a
 * local receiver; then connectDevice or the service bind connects to the default device's MAC
 * address. Each device reply broadcast triggers the next step: connected leads to a version query,
 * the version reply to a set-time request, the set-time reply to a battery request, and the
 * battery reply to the CONNECTED state plus ACTION_DEVICE_CONNECTED. The version replies fill
 * shared platform, group, version and build fields that ifNeedUpgrade, the game commands and the
 * getters read. init must run before connectDevice, and destroy undoes it.
 */
package com.jalmerel.www;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.icomwellble.bluetooth.BLEService;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.business.BusinessConfig;
import com.jalmerel.www.business.R;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.net.DeviceNetManager;

import java.util.Calendar;
import java.util.Date;

/**
 * 设备连接管理类，连接设备等.
 */
public enum BLEHelper {

    /**
     * Single enum constant, so every caller shares the same service binding, address and version
     * fields.
     */
    INSTANCE;

    /**
     * Values of CONNECT_STATE returned by getConnectionStatus; only CONNECTED makes
     * ifDeviceConnected true.
     */
    public final static int DISCONNECTED = 1;
    public final static int CONNECTING = 2;
    public final static int CONNECTED = 3;

    /**
     * Static and shared; set to CONNECTING by connectDevice, DISCONNECTED on a disconnect event or
     * by disconnectDevice, and CONNECTED after the battery reply.
     */
    private static int CONNECT_STATE = DISCONNECTED;

    /**
     * ble service
     */
    private BLEService mBleService;
    /**
     * MAC address to connect to. It comes from the default device in init or from connectDevice,
     * and is reused whenever the service binds or rebinds.
     */
    private String mAddress;
    private Context mContext;
    private String mUserId;
    /**
     * Set by sendTimeToDevice from the logged-in user id; getGender, getAge, getHeight, getWeight
     * and both step-length getters read from it.
     */
    private UserInfoEntity mUser;
    /**
     * Platform code from the last version reply, 0 until one arrives. It selects the firmware
     * target in ifNeedUpgrade and the command variant in the game methods.
     */
    private int mPlatform = 0;
    private int mGroup = 0;
    private int mVersion = 0;
    private int mBuild = 0;
    private char mDeviceMode = '0';//轮廓图
    /**
     * 如果当前为普通版本的代表，则mLastNordicFirmwareId是用来区分鞋还是2S的最新的固件的id
     */
    private int mLastNordicFirmwareId = 0;
    /**
     * Raw level from the battery reply; it is stored and uploaded multiplied by 20, so level 3
     * becomes 60.
     */
    private int mBatteryLevel = 0;/*0-5*/
    /**
     * Static so that broadcastConnected and broadcastUpgrade reach the manager obtained in init;
     * both need init to have run first.
     */
    private static LocalBroadcastManager manager;

    public static final String ACTION_DEVICE_CONNECTED = "com.jalmerel.business.action_device_connected";
    public static final String ACTION_FIRMWARE_NEED_UPGRADE = "com.jalmerel.business.action_firmware_need_upgrade";

    /**
     * Binding callback; once bound it connects to any pending mAddress, so an address set before
     * the bind completes is still used.
     */
    private ServiceConnection bleServiceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes connectDevice and queryVersion skip the service until
            // it binds again; the rebind below then reconnects to mAddress.
            mBleService = null;
            DebugLog.i("ble service unbind ,to bind");
            Intent bindIntent = new Intent(mContext, BLEService.class);
            mContext.bindService(bindIntent, bleServiceConn, Context.BIND_AUTO_CREATE);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only the BLEService binder type is accepted; any other binder leaves mBleService
            // null.
            if (service instanceof BLEService.SimpleBinder) {
                mBleService = ((BLEService.SimpleBinder) service).getService();
                DebugLog.i("ble service connected");
                if (mAddress != null) {
                    mBleService.connect(mAddress);
                }
            }
        }
    };

    /**
     * Binds the service and preloads the default device address, so onServiceConnected can connect
     * without a connectDevice call. Registering on the local broadcast manager means only
     * in-process broadcasts of the actions in getIntentFilter reach the receiver.
     */
    public void init(Context context) {
        mContext = context;
        Intent bindIntent = new Intent(mContext, BLEService.class);
        mContext.bindService(bindIntent, bleServiceConn, Context.BIND_AUTO_CREATE);
        MyDevice device = MyDeviceManager.findByIsDefault(true);
        if (device != null && !TextUtils.isEmpty(device.getMacId())) {
            mAddress = device.getMacId();
        }
        manager = LocalBroadcastManager.getInstance(context);
        manager.registerReceiver(receiver, getIntentFilter());
    }

    /**
     * Lists the reply actions the receiver handles; an action left out here never reaches the
     * switch.
     */
    private IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalmerel.action_notify_device_error");
        filter.addAction("com.jalmerel.action_notify_device_connected");
        filter.addAction("com.jalmerel.action_notify_device_disconnected");
        filter.addAction("com.jalmerel.action_notify_receive_version");
        filter.addAction("com.jalmerel.action_notify_receive_ti_version");
        filter.addAction("com.jalmerel.action_notify_receive_set_time");
        filter.addAction("com.jalmerel.action_notify_receive_battery");
        return filter;
    }

    public BLEService getBleService() {
        return mBleService;
    }

    /**
     * Steps through the connection handshake. Each case asks the device for the next reply, so the
     * order is connected, version, set time, battery.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.jalmerel.action_notify_device_error":

                    break;
                case "com.jalmerel.action_notify_device_connected":
                    // Reset to -1 so the next disconnect brings it to 0, the first failure notice.
                    noticeIndex = -1;
                    DebugLog.i("app receive device connected, to query version");
                    queryVersion();
                    break;
                case "com.jalmerel.action_notify_device_disconnected":
                    // Counts disconnects since the last connect, for getConnectFailNotice.
                    noticeIndex++;
                    CONNECT_STATE = DISCONNECTED;
                    break;
                case "com.jalmerel.action_notify_receive_version":
                    // This version-reply path uses a 5000 ms command timeout, whereas the ti path
                    // uses 1000.
                    mBleService.setSendCommandTimeOut(5000);
                    /*设置延时时间*/
                    mPlatform = intent.getIntExtra("platform", -1);
                    // Missing extras fall back to -1, which ifNeedUpgrade treats as older than any
                    // target version.
                    mGroup = intent.getIntExtra("group", -1);
                    mVersion = intent.getIntExtra("version", -1);
                    mBuild = intent.getIntExtra("build_version", -1);
                    // The version is saved to the default device record before the upgrade check,
                    // which reads that record only to confirm it exists.
                    MyDevice device = MyDeviceManager.findByIsDefault(true);
                    if (device != null) {
                        device.setDevicePlatform(mPlatform);
                        device.setManufacturer(mGroup);
                        device.setVersion(String.valueOf(mVersion));
                        MyDeviceManager.insertOrReplace(device);
                    }
                    // For platforms 3, 5, 6 and 9, ifNeedUpgrade also records the firmware id that
                    // getLastNordicFirmwareId returns later.
                    if (ifNeedUpgrade()) {
                        broadcastUpgrade();
                    }
                    // Switches the service's analyzer to this platform and version before the
                    // set-time request.
                    mBleService.switchAnalyzer(mPlatform, mVersion);
                    DebugLog.i("app receive nordic version, to set time to device,   set delay time = 5000");
                    // The set-time reply continues the handshake with a battery request.
                    sendTimeToDevice();
                    DebugLog.i("receive version : platform " + mPlatform + ", group " + mGroup + ", version " + mVersion + ", build " + mBuild);
                    break;
                case "com.jalmerel.action_notify_receive_ti_version":
                    mBleService.setSendCommandTimeOut(1000);
                    DebugLog.i("app receive ti version, to set time to device,   set delay time = 500");
                    // Time is sent before mPlatform is set here; sendTimeToDevice does not read
                    // the platform fields.
                    sendTimeToDevice();
                    // On this path, platform and group are fixed at 2 and 3 rather than taken from
                    // the reply.
                    mPlatform = 2;
                    mGroup = 3;
                    // The version code is shifted right one bit, so a code of 80 gives version 40;
                    // the image type char defaults to '0'.
                    final int ver = intent.getShortExtra("ti_version_code", (short) 0);
                    mVersion = ver >> 1;
                    mDeviceMode = intent.getCharExtra("ti_version_img_type", '0');

                    mBuild = 0;
                    MyDevice tiDevice = MyDeviceManager.findByIsDefault(true);
                    if (tiDevice != null) {
                        tiDevice.setDevicePlatform(mPlatform);
                        tiDevice.setManufacturer(mGroup);
                        tiDevice.setVersion(String.valueOf(mVersion));
                        MyDeviceManager.insertOrReplace(tiDevice);
                    }
                    // The upgrade notice on this path is shown once per stored preference: after
                    // sp_ti_upgrade_show is saved, later broadcasts are blocked even if an upgrade
                    // is still needed.
                    if (ifNeedUpgrade()) {
                        boolean isShowUpgrade = (boolean) SPUtils.getValue(mContext, "sp_ti_upgrade_show", false);
                        if (!isShowUpgrade) {
                            broadcastUpgrade();
                            SPUtils.saveValue(mContext, "sp_ti_upgrade_show", true);
                        }
                    }
                    break;
                case "com.jalmerel.action_notify_receive_set_time":
                    DebugLog.i("app receive set time, to query battery");
                    // Without this request no battery reply arrives, and the state never becomes
                    // CONNECTED.
                    if (mBleService != null) {
                        mBleService.requestBattery();
                    }
                    break;
                case "com.jalmerel.action_notify_receive_battery":
                    DebugLog.i("app receive battery, connection success");
                    mBatteryLevel = intent.getIntExtra("battery", -1);
                    MyDevice batteryDevice = MyDeviceManager.findByIsDefault(true);
                    if (batteryDevice != null) {
                        // Level is scaled by 20 for storage and upload, so level 5 becomes 100;
                        // the upload result is ignored.
                        batteryDevice.setBattery(String.valueOf(mBatteryLevel * 20));
                        MyDeviceManager.insertOrReplace(batteryDevice);
                        DeviceNetManager.updataDeviceBattery(batteryDevice.getDeviceId(), mBatteryLevel * 20, new CommOkhttpCallBack<Object>() {

                            @Override
                            public void onSuccess(ResultEntity re, int reqCode) {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                    // This is the only place CONNECTED is set, so it is reached only after the
                    // full handshake, even when no default device exists.
                    CONNECT_STATE = CONNECTED;
                    broadcastConnected();
                    break;
                default:
                    break;
            }
        }
    };

    private void broadcastConnected() {
        Intent intent = new Intent();
        intent.setAction(ACTION_DEVICE_CONNECTED);
        manager.sendBroadcast(intent);
    }

    private void broadcastUpgrade() {
        Intent intent = new Intent();
        intent.setAction(ACTION_FIRMWARE_NEED_UPGRADE);
        manager.sendBroadcast(intent);
    }


    /**
     * 判断固件是否需要升级
     */
    public boolean ifNeedUpgrade() {
        // Returns false when no default device is stored, leaving mLastNordicFirmwareId unchanged.
        boolean isNeed = false;
        MyDevice device = MyDeviceManager.findByIsDefault(true);
        if (device == null) {
            return isNeed;
        }
        // Targets stay 0 for unlisted platforms, so in the release branch only a negative version,
        // such as the -1 fallback, counts as outdated.
        int shouldBeVersionCode = 0;
        int shouldBeBuild = 0;

        if (mPlatform == 3 || mPlatform == 5) {
            shouldBeVersionCode = 307;
            mLastNordicFirmwareId = BusinessConfig.SLY_2_UPGRADE_FILE_ID;
            shouldBeBuild = 1;
        } else if (mPlatform == 6) {
            shouldBeVersionCode = 304;
            mLastNordicFirmwareId = BusinessConfig.SLY_2S_UPGRADE_FILE_ID;
            shouldBeBuild = 2;
        } else if (mPlatform == 9) {
            shouldBeVersionCode = 307;
            mLastNordicFirmwareId = BusinessConfig.SLY_2_UPGRADE_FILE_ID;
            shouldBeBuild = 1;
        } else if (mPlatform == 2) {
            shouldBeVersionCode = 40;
        }
        // Debug builds compare version and then build. For example, platform 6 at version 304
        // build 1 needs an upgrade here, while release builds compare version only and would not.
        if (CustomConfig.INSTANCE.isDebugVersion()) {
            isNeed = (mVersion < shouldBeVersionCode || (mVersion == shouldBeVersionCode && mBuild < shouldBeBuild));
        } else {
            if (mPlatform == 2) {//transmit, 只针对 TI 平台
                // Version 33 on this platform reports no upgrade and is rewritten to 40, which
                // getVersion returns afterwards; the record already saved by the receiver keeps
                // 33.
                if (mVersion == 33) {
                    isNeed = false;
                    mVersion = 40;
                } else {
                    isNeed = (mVersion < shouldBeVersionCode);
                }
            } else { //非 transmit
                isNeed = mVersion < shouldBeVersionCode;
            }
        }
        return isNeed;
    }

    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    public char getDeviceMode() {
        return mDeviceMode;
    }

    public int getPlatform() {
        return mPlatform;
    }

    public int getGroup() {
        return mGroup;
    }

    public int getVersion() {
        return mVersion;
    }

    public int getBuild() {
        return mBuild;
    }

    /**
     * 获取最新版本的固件  id
     *
     * @return
     */
    public int getLastNordicFirmwareId() {
        return mLastNordicFirmwareId;
    }

    /**
     * True only after the battery reply completed the handshake and neither a disconnect event nor
     * disconnectDevice has followed.
     */
    public boolean ifDeviceConnected() {
        return CONNECT_STATE == CONNECTED;
    }

    /**
     * query version，after ble service connected
     */
    private void queryVersion() {
        // Without a bound service the handshake stops here and the state stays where it was.
        if (mBleService == null) {
            DebugLog.e("ble service is null, notice");
            return;
        }

        // platform 3 asks for the nordic version, platform 2 for the ti version
        if (3 == mBleService.getPlatform()) {
            mBleService.requestVersion();
        } else if (2 == mBleService.getPlatform()) {
            mBleService.requestTIVersion();
        }
    }

    /**
     * 连接设备，利用address
     *
     * @param address
     */
    public void connectDevice(String address) {
        // The address is stored even when the service is not bound yet, so onServiceConnected
        // connects to it later; in that case the state is not changed to CONNECTING.
        this.mAddress = address;
        if ((mBleService != null) && (mAddress != null)) {
            if (!mBleService.isConnected()) {
                mBleService.connect(mAddress);
                CONNECT_STATE = CONNECTING;
            } else {
                // When the service reports a live connection, the handshake restarts from the
                // version query instead of reconnecting.
                queryVersion();
            }
        }
    }

    private void sendTimeToDevice() {
        // The request is sent only when a stored user matches the logged-in id and the service is
        // bound; the id string is passed to the device as an int through Integer.parseInt.
        mUserId = (String) SPUtils.getValue(BusinessApp.getAppContext(), "login_userId", "");
        mUser = UserInfoEntityManager.findById(mUserId);
        if ((mUser != null) && (mBleService != null)) {
            mBleService.requestSetTime(new Date(), BLEHelper.INSTANCE.getGender(),
                    BLEHelper.INSTANCE.getAge(), BLEHelper.INSTANCE.getHeight(),
                    BLEHelper.INSTANCE.getWeight(),
                    BLEHelper.INSTANCE.getWalkStepLength(),
                    BLEHelper.INSTANCE.getRunStepLength(),Integer.parseInt( mUserId));
        }
    }

    /**
     * 发送结束游戏命令
     */
    public void sendGameShot() {
        // Platforms 2, 3, 5 and 9 share one command, platform 6 uses the real-measure variant, and
        // any other platform sends nothing.
        if (mPlatform == 2 || mPlatform == 3
                || mPlatform == 5
                || mPlatform == 9) {
            mBleService.sendGameShot();
        } else if (mPlatform == 6) {
            mBleService.sendGameShotByRealMeasure();
        }
    }

    /**
     * 发送踢球游戏命令
     */
    public void sendGAMEKickBall() {
        // Same platform split as sendGameShot.
        if (mPlatform == 2 || mPlatform == 3
                || mPlatform == 5
                || mPlatform == 9) {
            mBleService.sendGAMEKickBall();
        } else if (mPlatform == 6) {
            mBleService.startGameKickBallRealMeasure();
        }
    }

    /**
     * get gender
     *
     * @return
     */
    public int getGender() {
        // An empty sex field maps to 0; otherwise the stored string is parsed as the code.
        return TextUtils.isEmpty(mUser.getSex()) ? 0 : Integer.parseInt(mUser.getSex());
    }

    public int getWalkStepLength() {
        // Walking step is 40 percent of height, truncated, so height 175 gives 70.
        return (int) (getHeight() * 0.4);
    }

    public int getRunStepLength() {
        // Uses the stored step length when it is set and non-zero; otherwise it takes 57 percent
        // of height, so height 175 gives 99.
        return (!TextUtils.isEmpty(mUser.getStepLength()) && Integer.parseInt(mUser.getStepLength()) != 0) ? Integer.parseInt(mUser.getStepLength()) : (int) (getHeight() * 0.57);
    }

    public int getAge() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int age = 0;
        if (!TextUtils.isEmpty(mUser.getBirthYear())) {
            // Age is the current calendar year minus the birth year, clamped to 0 for a later
            // birth year; an empty birth year gives 0.
            age = year - Integer.parseInt(mUser.getBirthYear());
            if (age < 0) {
                age = 0;
            }
        }
        return age;
    }

    public int getHeight() {
        return TextUtils.isEmpty(mUser.getHeight()) ? 0 : Integer.parseInt(mUser.getHeight());
    }

    public int getWeight() {
        // Weight is parsed as a float and truncated, so 68.7 gives 68.
        return TextUtils.isEmpty(mUser.getWeight()) ? 0 : (int) Float.parseFloat(mUser.getWeight());
    }

    public void destroy() {
        // Reverses init; mContext is cleared, so init must run again before the service can be
        // bound.
        manager.unregisterReceiver(receiver);
        mContext.unbindService(bleServiceConn);
        mContext = null;
    }

    public int getConnectionStatus() {
        return CONNECT_STATE;
    }


    /**
     * @Description 断开设备连接
     */
    public void disconnectDevice() {
        // The state is set here directly rather than by the disconnect broadcast, so noticeIndex
        // does not advance on this path.
        mBleService.recycleConnection();
        CONNECT_STATE = DISCONNECTED;
    }

    /**
     * Failure messages indexed by noticeIndex, one per repeated disconnect.
     */
    private int[] notices = {R.string.ble_connect_fail_first, R.string.ble_connect_fail_twice, R.string.ble_connect_fail_three_times};
    private int noticeIndex = 0;

    /**
     * Out-of-range indices wrap to 0. After a connect (-1), the first disconnect gives 0 and the
     * third gives 2; the fourth gives 3, which resets to the first message.
     */
    public int getConnectFailNotice() {
        if (noticeIndex < 0) {
            noticeIndex = 0;
        } else if (noticeIndex > notices.length - 1) {
            noticeIndex = 0;
        }
        return notices[noticeIndex];
    }


    /**
     * Stored for callers only; nothing in this class reads the flag.
     */
    private boolean refuseHomePageReconnect = false;

    /**
     * 拒绝首页的重连
     *
     * @param refuseHomePageReconnect
     */
    public void setRefuseHomePageReconnect(boolean refuseHomePageReconnect) {
        this.refuseHomePageReconnect = refuseHomePageReconnect;
    }

    public boolean refuseHomePageReconnect() {
        return this.refuseHomePageReconnect;
    }
}
