/*
 * Holds the default shoe's display data and battery level for a view, and reports each query's
 * result back through IShoeModel callbacks. Base info and battery levels come from the local
 * device store or the BLE helper, while getAllDeviceList pulls the user's devices from the server
 * into the local store. A local broadcast receiver, registered in init and removed in onStop,
 * reads the battery level whenever a connected broadcast arrives. Callers construct it with a
 * view, call init, and pass the BLE service to serviceUp before using connectDevice or
 * startActivity, which dereference the helper and the service.
 */
package com.jalmerel.www.business.shoe.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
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

public class ShoeModel {
    /**
     * Set only through serviceUp; connectDevice and startActivity read it without a null check.
     */
    private BLEService mService;

    /**
     * Taken from the BLEHelper singleton in init; all connection, battery and disconnect calls go
     * through it.
     */
    private BLEHelper helper;

    private Context mContext;

    /**
     * Set from the default device by getDeviceBaseInfo (as stored) and by connectDevice
     * (upper-cased), and cleared by connectDevice when there is no default; startActivity checks
     * it.
     */
    private String mMacId;
    private BusinessApp mApp;

    /**
     * May be null, in which case the result callbacks are skipped, but startActivity still calls
     * it directly.
     */
    private IShoeModel view;

    /**
     * Six steps from A (lowest) to F (highest), filled either from the helper's 0 to 5 level or
     * from a stored percentage.
     */
    public enum BattleLevel {
        BATTLE_LEVEL_A, BATTLE_LEVEL_B, BATTLE_LEVEL_C, BATTLE_LEVEL_D, BATTLE_LEVEL_E, BATTLE_LEVEL_F
    }

    private String mShoeName;
    private String mShoeImageUrl;
    private BattleLevel mBattleLevel;
    private Date mUpdateDate;
    private long mUseTimes;
    private String chip;
    private LocalBroadcastManager broadcastManager;

    /**
     * Handles the two actions added in getIntentFilter: a connect reads and reports the battery, a
     * disconnect is only logged.
     */
    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.jalmerel.business.action_device_connected":
                    getBatteryInfo();
                    break;
                case "com.jalmerel.action_notify_device_disconnected":
                    DebugLog.i("shoe model disconected, to reconnect");
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Leaves view and broadcastManager unset, so init and the view callbacks work only with the
     * two-argument constructor.
     */
    public ShoeModel(Context context) {
        mContext = context;
    }

    public ShoeModel(Context context, IShoeModel view) {
        this.mContext = context;
        this.view = view;
        broadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    /**
     * Assigns the helper that connectDevice, startActivity and the receiver use, so call it first,
     * and pair it with onStop.
     */
    public void init() {
        broadcastManager.registerReceiver(bleReceiver, getIntentFilter());
        mApp = (BusinessApp) mContext.getApplicationContext();
        helper = BLEHelper.INSTANCE;
    }

    public void serviceUp(BLEService service){
        mService = service;

    }

    /**
     * 本地有没有鞋子
     */
    public boolean deviceIsSync() {
        // True when the local store holds at least one device; a null result counts as none.
        List<MyDevice> deviceArr = MyDeviceManager.findAll();
        return deviceArr != null && deviceArr.size() > 0;
    }

    /**
     * 要求 连接状态才能请求
     */
    private void getBatteryInfo() {
        // Maps the helper's level 0 to 5 onto A to F, so 3 gives D; any other value keeps the
        // previous mBattleLevel, and success is reported either way.
        int level = helper.getBatteryLevel();
        switch (level) {
            case 0:
                mBattleLevel = BattleLevel.BATTLE_LEVEL_A;
                break;
            case 1:
                mBattleLevel = BattleLevel.BATTLE_LEVEL_B;
                break;
            case 2:
                mBattleLevel = BattleLevel.BATTLE_LEVEL_C;
                break;
            case 3:
                mBattleLevel = BattleLevel.BATTLE_LEVEL_D;
                break;
            case 4:
                mBattleLevel = BattleLevel.BATTLE_LEVEL_E;
                break;
            case 5:
                mBattleLevel = BattleLevel.BATTLE_LEVEL_F;
                break;
        }
        queryDeviceBatteryComplete(true);
    }

    public void getDeviceBaseInfo() {
        // Copies the default device's fields into this model and reports success, or reports
        // failure without touching the fields when no default exists.
        MyDevice defDevice = MyDeviceManager.findByIsDefault(true);
        if (defDevice != null) {
            mMacId = defDevice.getMacId();
            mShoeName = defDevice.getShoesName();
            mShoeImageUrl = defDevice.getShoesImage();
            mUseTimes = defDevice.getUseTime();
            mUpdateDate = defDevice.getUpdateTime();
            chip = defDevice.getChip();

            // The stored battery string is read as a percentage: 100 gives F, 85 to 99 E, 68 to 84
            // D, 51 to 67 C, 34 to 50 B, lower A, so 70 gives D. A non-numeric string throws
            // NumberFormatException out of this method; a null battery keeps the previous level.
            if (defDevice.getBattery() != null) {
                int power = Integer.valueOf(defDevice.getBattery());
                if (power == 100) {
                    mBattleLevel = BattleLevel.BATTLE_LEVEL_F;
                } else if (power >= 85) {
                    mBattleLevel = BattleLevel.BATTLE_LEVEL_E;
                } else if (power >= 68) {
                    mBattleLevel = BattleLevel.BATTLE_LEVEL_D;
                } else if (power >= 51) {
                    mBattleLevel = BattleLevel.BATTLE_LEVEL_C;
                } else if (power >= 34) {
                    mBattleLevel = BattleLevel.BATTLE_LEVEL_B;
                } else {
                    mBattleLevel = BattleLevel.BATTLE_LEVEL_A;
                }
            }
            getDeviceBaseInfoComplete(true);
        } else {
            getDeviceBaseInfoComplete(false);
        }
    }

    public void getAllDeviceList() {
        // The user id comes from shared preferences and is an empty string when no login id is
        // stored.
        String userId = SPUtils.getValue(BusinessApp.getAppContext(),
                "login_userId", "");
        DeviceNetManager.queryDeviceList(userId, new CommOkhttpCallBack<Object>() {

            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                // Only a 200 code with data is parsed; another code, null data or a network error
                // reports failure.
                if (re.getCode() == 200 && re.getData() != null) {
                    boolean parsed = false;
                    try {
                        JSONArray jsonArray = new JSONArray(re.getData().toString());
                        int size = jsonArray.length();
                        ArrayList<MyDevice> devices = new ArrayList<>();
                        MyDevice temp = null;
                        JSONObject jsonObj = null;
                        for (int i = 0; i < size; i++) {
                            jsonObj = jsonArray.getJSONObject(i);

                            temp = new MyDevice();

                            // deviceId, macId, sn, defaultFlag and chip are required. If one is
                            // missing, the loop stops, nothing is stored, and failure is
                            // reported.
                            temp.setDeviceId(jsonObj.getInt("deviceId"));
                            temp.setMacId(MyDevice.formatMacId(jsonObj
                                    .getString("macId")));
                            temp.setNickName(jsonObj.getString("sn"));
                            temp.setIsDefault(jsonObj
                                    .getInt("defaultFlag") == 1);

                            // A missing or empty syncTime becomes the current time; otherwise it
                            // is parsed with TimeUtils.format, and an exception there fails the
                            // whole list.
                            String syncTime = null;
                            if (jsonObj.has("syncTime")) {
                                syncTime = jsonObj.getString("syncTime");
                            }

                            if (TextUtils.isEmpty(syncTime))
                                temp.setUpdateTime(new Date());
                            else
                                temp.setUpdateTime(TimeUtils.format
                                        .parse(jsonObj.getString("syncTime")));

                            // Both upload times are copied from the update time just set.
                            temp.setUploadTime(temp.getUpdateTime());
                            temp.setDeviceUploadTime(temp.getUpdateTime());

                            temp.setChip(jsonObj.getString("chip"));

                            // shoesId, shoesName, shoesImage, activateTime and lifeTime are
                            // optional: the first missing one skips itself and the rest of this
                            // group, but the device is still added with what was set.
                            try {
                                temp.setShoesId(jsonObj.getInt("shoesId"));
                                temp.setShoesName(jsonObj.getString("shoesName"));
                                temp.setShoesImage(jsonObj.getString("shoesImage"));
                                temp.setActivateTime(jsonObj.getString("activateTime"));

                                try {
                                    // A missing or non-integer useTime falls back to 0 without
                                    // stopping the group.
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
                        // An empty array writes nothing yet still counts as parsed, so success is
                        // reported with the local store unchanged.
                        if (devices != null && devices.size() > 0)
                            MyDeviceManager.insertOrReplace(devices);
                        parsed = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Success is reported only when parsing and storing finished.
                        queryDeviceListComplete(parsed);
                    }
                } else
                    queryDeviceListComplete(false);

            }

            @Override
            public void onError() {
                queryDeviceListComplete(false);
            }
        });
    }

    /**
     * 连接设备
     */
    public void connectDevice() {
        // No default device clears mMacId and drops any connection; a default with a MAC either
        // reads the battery when already connected or starts a connection.
        MyDevice defDevice = MyDeviceManager.findByIsDefault(true);
        MyDeviceManager.findAll();
        if (defDevice != null) {
            mMacId = defDevice.getMacId().toUpperCase();
        } else {
            mMacId = null;
            helper.disconnectDevice();
        }

        if (!TextUtils.isEmpty(mMacId)) {
            if (helper.ifDeviceConnected()) {
                if (!mService.isSyncingData())//在同步的时候不要去获取电量
                    getBatteryInfo();
            } else {
                // The address is read again from the store in its stored case, not the upper-cased
                // mMacId.
                helper.connectDevice(getDeviceAddress());
            }
        }
    }

    /**
     * 默认设备的地址
     */
    private String getDeviceAddress() {
        // Returns the default device's MAC as stored, or null when there is no default or it has
        // no MAC.
        String address = null;
        MyDevice device = MyDeviceManager.findByIsDefault(true);
        if (device != null && device.getMacId() != null)
            address = device.getMacId();
        return address;
    }

    public void onStop() {
        broadcastManager.unregisterReceiver(bleReceiver);
    }

    /**
     * 统一返回方法
     */
    private void getDeviceBaseInfoComplete(boolean success) {
        // All three complete methods drop the result when no view was given, and pass this model
        // so the view can read the fields set before the call.
        if (view != null) {
            if (success)
                view.getDeviceBaseInfoSuccess(this);
            else
                view.getDeviceBaseInfoFail(this);
        }
    }

    /**
     * 统一返回方法
     */
    private void queryDeviceListComplete(boolean success) {
        if (view != null) {
            if (success)
                view.getDeviceListSuccess(this);
            else
                view.getDeviceListFail(this);
        }
    }

    /**
     * 统一返回方法
     */
    private void queryDeviceBatteryComplete(boolean success) {
        if (view != null) {
            if (success) {
                view.queryDeviceBatterySuccess(this);
            } else {
                view.queryDeviceBatteryFail(this);
            }
        }
    }

    private IntentFilter getIntentFilter() {
        // Must match the actions the receiver switches on; an action missing here never reaches
        // it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalmerel.business.action_device_connected");
        intentFilter.addAction("com.jalmerel.action_notify_device_disconnected");
        return intentFilter;
    }

    public String getMacId() {
        return mMacId;
    }

    public void startActivity(Class cls, boolean needAddress) {
        // An empty MAC when one is needed asks the view to bind a device; otherwise a syncing view
        // gets bleServiceBusy, and only then is the activity started. The view and, for the log
        // line, mService must be non-null here.
        if (needAddress && (mMacId == null || TextUtils.isEmpty(mMacId))) {
            view.needBindDevice();
        } else {
            DebugLog.i("service is syncing " + mService.isSyncingData() + "helper state " + helper.getConnectionStatus());
            if (view.isSyncingData()) {
                view.bleServiceBusy();
            } else {
                mContext.startActivity(new Intent(mContext, cls));
            }
        }
    }

    public String getShoeName() {
        return mShoeName;
    }

    public String getShoeImageUrl() {
        return mShoeImageUrl;
    }

    public BattleLevel getBattleLevel() {
        return mBattleLevel;
    }

    public Date getUpdateDate() {
        return mUpdateDate;
    }

    public long getUseTimes() {
        return mUseTimes;
    }

    public String getChip() {
        return chip;
    }
}
