/*
 * Runs a real-time running measurement on the default shoe device over Bluetooth and turns its
 * step broadcasts into per-minute and per-hour records. A caller builds the model, calls init to
 * load the default device and register the local broadcast receiver, then onStart to hand over the
 * BLE service and start connecting, then startReal and stopReal around a session, and finally
 * destroy. The receiver reacts to connect, not-found, disconnect, step data and end broadcasts. It
 * updates the shared flags, the foot-strike counters and the minute buckets of the current hour.
 * saveTiData closes each hour into raw data and daily wear time, and stopReal then hands the
 * collected hours to a background thread that inserts minute rows.
 */
package com.jalmerel.www.business.shoe.professionRunningDetect;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.jalmerel.db.base.bean.BaseRawData;
import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.bean.MyDeviceDailyData;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.MyDeviceDailyDataManager;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.icomwellble.algorithm.RunGestureEntity;
import com.jalmerel.icomwellble.bluetooth.BLEService;
import com.jalmerel.icomwellble.entity.HourStepDetail;
import com.jalmerel.icomwellble.entity.HourStepInfo;
import com.jalmerel.icomwellble.entity.MinuteStepDetail;
import com.jalmerel.icomwellble.entity.MinuteStepInfo;
import com.jalmerel.icomwelldb.JalmerelDBManager;
import com.jalmerel.icomwelldb.entity.MinutesStepDetail;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.business.home.DeviceDBManager;
import com.jalmerel.www.log.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ProfessionRunningDetectModel {

    /**
     * 实时测量数据
     */
    private static final String ACTION_NOTIFY_REAL_MEASURING_START = "com.jalmerel.action_notify_receive_profession_real_measuring";

    private Context mContext;
    private IProfessionRunningDetectModel view;
    private BLEHelper helper;
    private BLEService mService;

    /**
     * Set when startReal has to wait for a connection; the connected broadcast calls startReal
     * again while this is true.
     */
    private boolean toRealMeasure = false;
    /**
     * Guards startReal so a second call during a session does nothing.
     */
    private boolean ismeasuring = false;
    private Timer updateTimer;
    /**
     * Latest walk plus run total from the device; the timer reads it once a minute to derive the
     * per-minute peak and average.
     */
    private int totalStep;
    private int maxStep;
    private int preMinStep;
    private LocalBroadcastManager broadcastManager;
    private MyDevice mDevice;
    /**
     * Set on every startReal and cleared by stopReal; a disconnect or failed scan within 60
     * seconds of it triggers a reconnect instead of an error.
     */
    private Date connectTime;
    private int fontFootStep = 0;//前脚掌步数
    private int allFootStep = 0;//全脚掌步数
    private int backFootStep = 0;//后脚跟步数
    /**
     * While true, the connected broadcast is ignored, so no view callback and no pending start
     * happen during a firmware update.
     */
    private boolean isUpdateFirmware;

    /**
     * Last cumulative run and walk counts seen, used to turn each cumulative broadcast into the
     * increment since the previous one.
     */
    private int preTiRunStep = 0;
    private int preTiWalkStep = 0;
    /**
     * Hour and minute of the open bucket; -1 means no bucket is open yet.
     */
    private int hour = -1;
    private int mini = -1;
    /**
     * One map per finished minute of the current hour, with keys mini, tag, step, walk and run;
     * saveTiData reads it and clears it.
     */
    private List<Map> hourStepArr = new ArrayList<>();
    /**
     * Pattern "H" yields the hour 0-23 and "m" the minute 0-59, both parsed back to int.
     */
    SimpleDateFormat hourDateFormat = new SimpleDateFormat("H");
    SimpleDateFormat miniDateFormat = new SimpleDateFormat("m");
    private int miniRun;
    private int miniWalk;
    /**
     * Every hour converted so far in this model; the whole list is passed to saveRawData on each
     * save.
     */
    private ArrayList<BaseRawData> baseRawDatas = new ArrayList<>();
    private List<BaseRawData> oldRawDatas;
    private int wearTimes = 0;
    /**
     * Filled by saveTiData and drained by saveSyncDataToDatabase.
     */
    private ArrayList<HourStepDetail> hourStepDetailArrayList = new ArrayList<>();

    public ProfessionRunningDetectModel(Context mContext, IProfessionRunningDetectModel view) {
        this.mContext = mContext;
        this.view = view;
        helper = BLEHelper.INSTANCE;
        broadcastManager = LocalBroadcastManager.getInstance(this.mContext);
    }

    /**
     * Must run before onStart or startReal, since both read mDevice; every init needs a matching
     * destroy to unregister the receiver.
     */
    public void init() {
        mDevice = MyDeviceManager.findByIsDefault(true);
        broadcastManager.registerReceiver(mReceive, getIntentFilter());
    }

    /**
     * Keeps the service that startReal later uses; with no default device or an empty MAC it only
     * tells the view and returns.
     */
    public void onStart(BLEService service) {
        this.mService = service;
        if (mDevice == null || TextUtils.isEmpty(mDevice.getMacId())) {
            view.noBandDevice();
            return;
        }
        if (!helper.ifDeviceConnected()) {
            helper.connectDevice(mDevice.getMacId());
        }
    }

    /**
     * When already connected, it starts device measuring and the elapsed timer at once. Otherwise
     * it marks the start as pending and connects, and the connected broadcast re-enters this
     * method. connectTime is reset on each call, including the waiting path.
     */
    public void startReal() {
        if (mDevice == null || TextUtils.isEmpty(mDevice.getMacId())) {
            view.noBandDevice();
            return;
        }
        if (ismeasuring) return;
        connectTime = new Date();
        if (helper.ifDeviceConnected()) {
            ismeasuring = true;
            mService.startRealMeasure();
            view.onRealMeasuringStart();
            updateTimer();
        } else {
            toRealMeasure = true;
            view.needConnectDevice();
            helper.connectDevice(mDevice.getMacId());
        }
    }

    /**
     * saveTiData must run before saveSyncDataToDatabase so the still-open hour is already in the
     * list that the background sync copies.
     */
    public void stopReal() {
        connectTime = null;
        helper.disconnectDevice();
        ismeasuring = false;
        toRealMeasure = false;
        view.onRealMeasuringStop();
        if (updateTimer != null) {
            updateTimer.cancel();
        }
        saveTiData();
        saveSyncDataToDatabase();
    }

    /**
     * Stops the session state and the timer only; it neither disconnects nor saves collected data.
     */
    public void needUpgrade() {
        ismeasuring = false;
        toRealMeasure = false;
        if (updateTimer != null) {
            updateTimer.cancel();
        }
    }

    /**
     * Cancels any previous timer so only one ticks; the task runs immediately and then every 1000
     * ms on the timer thread.
     */
    private void updateTimer() {
        if (updateTimer != null) {
            updateTimer.cancel();
        }
        updateTimer = new Timer();
        updateTimer.schedule(new TimerTask() {
            private long start = System.currentTimeMillis();

            @Override
            public void run() {
                // Elapsed whole seconds formatted as hh:mm:ss; for example 3725 seconds gives
                // 01:02:05.
                long run = (System.currentTimeMillis() - start) / 1000;
                String time = String.format("%02d:%02d:%02d", run / 3600, run % 3600 / 60, run % 60);
                view.onTimerChanged(time);
                // Once per full minute it takes the steps gained since the last mark for the peak
                // and divides the total by elapsed minutes for the average. For example, at 120 s
                // with totalStep 300 and preMinStep 140, minStep is 160 and avg is 150.
                if (run > 0 && run % 60 == 0) {
                    int minStep = totalStep - preMinStep;
                    if (minStep > maxStep) {
                        maxStep = minStep;
                    }
                    preMinStep = totalStep;
                    int avgStep = totalStep / (int) (run / 60);
                    if (view != null) {
                        view.onRealMeasuringStepUpdate(avgStep, maxStep);
                    }
                }
            }
        }, 0, 1000);
    }

    private BroadcastReceiver mReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // Unless a firmware update is flagged, it tells the view and resumes a start that
                // was waiting for this connection.
                case "com.jalmerel.business.action_device_connected":
                    //连接成功之后
                    if (!isUpdateFirmware) {
                        view.deviceConnect();
                        if (toRealMeasure) {
                            startReal();
                        }
                    }
                    break;
                // A scan result without a device means the shoe was not found. Within 60 seconds
                // of startReal it retries the connection and keeps the start pending; later it
                // ends the session and reports an error.
                case "com.jalmerel.action_notify_found_device"://没有找到设备
                    //判断上次时间跟这次时间
                    BluetoothDevice device = intent.getParcelableExtra("device_info");
                    if (device == null) {
                        Date d = new Date();
                        if (connectTime != null && d.getTime() - connectTime.getTime() < 60 * 1000) {
                            //在一分钟之内，要重新连接下
                            helper.connectDevice(mDevice.getMacId());
                            ismeasuring = false;
                            toRealMeasure = true;
                            view.needConnectDevice();
                        } else {//超过一分钟了,提示搜不到设备
                            toRealMeasure = false;
                            ismeasuring = false;
                            if (updateTimer != null) {
                                updateTimer.cancel();
                            }
                            view.onRealMeasuringError();
                        }
                    }
                    break;
                // Same 60-second rule as a failed scan, but past the window an error is reported
                // only if a session was running.
                case "com.jalmerel.action_notify_device_disconnected":
                    //断开之后，判断断开的时间
                    DebugLog.w("device disconnect");
                    Date d = new Date();
                    if (connectTime != null && d.getTime() - connectTime.getTime() < 60 * 1000) {
                        //在一分钟之内，要重新连接下
                        helper.connectDevice(mDevice.getMacId());
                        ismeasuring = false;
                        toRealMeasure = true;
                        view.needConnectDevice();
                    } else {//超过一分钟了,提示搜不到设备
                        if (ismeasuring()) {
                            toRealMeasure = false;
                            ismeasuring = false;
                            if (updateTimer != null) {
                                updateTimer.cancel();
                            }
                            view.onRealMeasuringError();
                        }
                    }
                    break;
                // Receiving data marks the session as running even if it was started from
                // elsewhere; walk_step and run_step are cumulative counts.
                case ProfessionRunningDetectModel.ACTION_NOTIFY_REAL_MEASURING_START:
                    ismeasuring = true;
                    RunGestureEntity entity = (RunGestureEntity) intent.getParcelableExtra("run_gesture_model");
                    int walkNum = intent.getIntExtra("walk_step", 0);
                    int runNum = intent.getIntExtra("run_step", 0);
                    totalStep = runNum + walkNum;
                    if (entity != null) {
                        // Types 1, 2 and 3 add to the front, whole and back foot counters; any
                        // other type adds nothing.
                        switch (entity.mType) {
                            case 1:
                                fontFootStep += entity.mStepNum;//前脚掌
                                break;
                            case 2:
                                allFootStep += entity.mStepNum;//全脚掌
                                break;
                            case 3:
                                backFootStep += entity.mStepNum;//后脚掌
                                break;
                        }
                    }
                    int backPercent = 0;
                    int allPercent = 0;
                    int fontPercent = 0;
                    // Back and whole shares are truncated and the front share takes the remainder,
                    // so the three always sum to 100. For example, counts 1,1,1 give back 33,
                    // whole 33 and front 34, and with no strikes all stay 0.
                    if (backFootStep > 0 || allFootStep > 0 || fontFootStep > 0) {
                        backPercent = (int) ((backFootStep / (float) (backFootStep + allFootStep + fontFootStep)) * 100);
                        allPercent = (int) ((allFootStep / (float) (backFootStep + allFootStep + fontFootStep)) * 100);
                        fontPercent = 100 - backPercent - allPercent;
                    }
                    view.onRealMeasuringUpdate(totalStep, backPercent, allPercent, fontPercent);

                    // A count below the previous one is treated as a device reset: the baseline
                    // drops to it, so the increment is 0 rather than negative. For example,
                    // previous walk 50 and now 10 gives walk2 0.
                    if (walkNum < preTiWalkStep) {
                        preTiWalkStep = walkNum;
                    }
                    if (runNum < preTiRunStep) {
                        preTiRunStep = runNum;
                    }
                    int walk2 = walkNum - preTiWalkStep;
                    int run2 = runNum - preTiRunStep;
                    preTiWalkStep = walkNum;
                    preTiRunStep = runNum;

                    // The first packet opens the hour bucket, and the first packet of an hour
                    // opens its minute.
                    int nowhour = Integer.parseInt(hourDateFormat.format(new Date()));
                    if (hour == -1) {
                        hour = nowhour;
                    }
                    if (nowhour == hour) {
                        int min = Integer.parseInt(miniDateFormat.format(new Date()));
                        if (mini == -1) {
                            mini = min;
                        }
                        if (min == mini) {
                            //同一分钟内累加步数
                            miniRun += run2;
                            miniWalk += walk2;
                        } else {//一分钟有改变
                            HashMap<String, Integer> hashMap = new HashMap<>();
                            hashMap.put("mini", mini);
                            hashMap.put("tag", miniRun >= miniWalk ? 1 : 0);
                            hashMap.put("step", miniRun + miniWalk);
                            hashMap.put("walk", miniWalk);
                            hashMap.put("run", miniRun);
                            hourStepArr.add(hashMap);
                            mini = min;
                            miniRun = run2;
                            miniWalk = walk2;
                        }
                    } else {
                        saveTiData();
                        hourStepArr.clear();
                        hour = nowhour;
                        mini = Integer.parseInt(miniDateFormat.format(new Date()));
                        miniRun = run2;
                        miniWalk = walk2;
                    }
                    break;
                // The device reports the end of measuring; the session state and timer stop, but
                // nothing is saved here.
                case "com.jalmerel.action_notify_receive_reof_success":
                    ismeasuring = false;
                    toRealMeasure = false;
                    view.onRealMeasuringStop();
                    if (updateTimer != null) {
                        updateTimer.cancel();
                    }
                    DebugLog.i("real measuring end");
                    break;
            }
        }
    };

    /**
     * The step_model action is registered but has no case in the receiver, so it has no effect.
     */
    private IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalmerel.action_notify_device_disconnected");
        filter.addAction(ProfessionRunningDetectModel.ACTION_NOTIFY_REAL_MEASURING_START);
        filter.addAction("com.jalmerel.action_notify_receive_step_model");
        filter.addAction("com.jalmerel.action_notify_receive_reof_success");
        filter.addAction("com.jalmerel.business.action_device_connected");
        filter.addAction("com.jalmerel.action_notify_found_device");
        return filter;
    }

    public boolean ismeasuring() {
        return ismeasuring;
    }

    /**
     * Unregisters the receiver and stops the timer; it does not disconnect or save pending data.
     */
    public void destroy() {
        toRealMeasure = false;
        if (updateTimer != null) {
            updateTimer.cancel();
        }
        broadcastManager.unregisterReceiver(mReceive);
        DebugLog.w("normal movement detect model destroyed");
    }

    public void setIsUpdateFirmware(boolean isUpdateFirmware) {
        this.isUpdateFirmware = isUpdateFirmware;
    }

    /**
     * Does nothing until a first packet has opened an hour. The open minute is closed into the
     * list, and the hour is built twice: as a detail queued for the background sync and as a
     * summary converted to raw data. Minute state is reset, but hour stays, so the next packet
     * continues the same hour.
     */
    private void saveTiData() {
        if (hour == -1) return;
        if (mini != -1) {
            HashMap<String, Integer> hashMap = new HashMap<>();
            hashMap.put("mini", mini);
            hashMap.put("tag", miniRun >= miniWalk ? 1 : 0);
            hashMap.put("step", miniRun + miniWalk);
            hashMap.put("walk", miniWalk);
            hashMap.put("run", miniRun);
            hourStepArr.add(hashMap);
        }
        HourStepDetail hourStepDetail = new HourStepDetail();
        hourStepDetail.hour = hour;
        List<MinuteStepDetail> minuteStepInfos = new ArrayList<>();
        for (Map map : hourStepArr) {
            // walk is also copied into ba_normal and run into metatarsus; the other foot fields
            // keep their defaults.
            MinuteStepDetail minuteStepDetail = new MinuteStepDetail();
            if (map.get("mini") != null) {
                minuteStepDetail.minute = (int) map.get("mini");
            }
            if (map.get("walk") != null) {
                minuteStepDetail.walk = (int) map.get("walk");
                minuteStepDetail.ba_normal = (int) map.get("walk");
            }
            if (map.get("run") != null) {
                minuteStepDetail.run = (int) map.get("run");
                minuteStepDetail.metatarsus = (int) map.get("run");
            }
            minuteStepInfos.add(minuteStepDetail);
        }
        hourStepDetail.minuteStepDetails = minuteStepInfos;
        hourStepDetailArrayList.add(hourStepDetail);

        HourStepInfo hourStepInfo = new HourStepInfo();
        hourStepInfo.hour = hour;
        List<MinuteStepInfo> minutesStepInfos = new ArrayList<>();
        for (Map map : hourStepArr) {
            MinuteStepInfo minuteStepInfo = new MinuteStepInfo();
            if (map.get("mini") != null) {
                minuteStepInfo.minute = (int) map.get("mini");
            }
            if (map.get("tag") != null) {
                minuteStepInfo.tag = (int) map.get("tag");
            }
            if (map.get("step") != null) {
                minuteStepInfo.step = (int) map.get("step");
            }
            minutesStepInfos.add(minuteStepInfo);
        }
        hourStepInfo.minuteStepInfos = minutesStepInfos;
        hourStepArr.clear();
        mini = -1;
        miniRun = 0;
        miniWalk = 0;

        BaseRawData baseRawData = hourStepInfoToBaseRawData(hourStepInfo);
        if (baseRawData != null) {
            baseRawDatas.add(baseRawData);
        }
        // Today's earlier raw data is loaded and saved together with every hour converted so far,
        // then the day's device and plan data is rebuilt for the same date.
        Date startDate = new Date();
        oldRawDatas = DeviceDBManager.getOldBaseRawData(startDate);
        DeviceDBManager.saveRawData(baseRawDatas, oldRawDatas);
        DeviceDBManager.saveDayDeviceAndPlanData(startDate);

        // The wear count adds one per recorded minute plus one. saveWearTimes adds it to the
        // day's use time and then resets it to 0.
        wearTimes += hourStepInfo.minuteStepInfos.size() + 1;
        saveWearTimes();
    }

    /**
     * 实时测量同步数据到数据库
     */
    private void saveSyncDataToDatabase() {
        // The background thread iterates a copy of the hours saved so far, and the shared list is
        // emptied so later hours are written only once.
        final List<HourStepDetail> hourStepDetails = new ArrayList<>(hourStepDetailArrayList);
        hourStepDetailArrayList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs off the calling thread. Each minute of each copied hour becomes one
                // row dated with the current yyyy-MM-dd date at the time the thread runs. The
                // day's step totals are then recomputed from the user's step length, weight and
                // height, and a preference flag is set so the home screen refreshes.
                UserInfoEntity userInfoEntity = UserInfoEntityManager.find();
                int mUserId = Integer.parseInt(userInfoEntity.getId());
                for (HourStepDetail hourStepDetail : hourStepDetails) {
                    for (int i = 0; i < hourStepDetail.minuteStepDetails.size(); i++) {
                        MinutesStepDetail minutesStepDetail = new MinutesStepDetail();
                        minutesStepDetail.setUserId(mUserId);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = new Date();
                        String time = simpleDateFormat.format(date);
                        minutesStepDetail.setDate(time);
                        minutesStepDetail.setHour(hourStepDetail.hour);
                        minutesStepDetail.setMinutes(hourStepDetail.minuteStepDetails.get(i).minute);
                        minutesStepDetail.setRun(hourStepDetail.minuteStepDetails.get(i).run);
                        minutesStepDetail.setWalk(hourStepDetail.minuteStepDetails.get(i).walk);
                        minutesStepDetail.setFrontFoot(hourStepDetail.minuteStepDetails.get(i).foreFoot);
                        minutesStepDetail.setMiddleFoot(hourStepDetail.minuteStepDetails.get(i).metatarsus);
                        minutesStepDetail.setBackFoot(hourStepDetail.minuteStepDetails.get(i).heel);
                        minutesStepDetail.setInner(hourStepDetail.minuteStepDetails.get(i).neiba);
                        minutesStepDetail.setNormal(hourStepDetail.minuteStepDetails.get(i).ba_normal);
                        minutesStepDetail.setOuter(hourStepDetail.minuteStepDetails.get(i).waiba);
                        JalmerelDBManager.getInstance(BusinessApp.getAppContext()).insertMinutesStepDetail(minutesStepDetail);
                    }
                }
                // Step length falls back to 0.0 when the profile has none.
                float stepLength = 0.0f;
                if (userInfoEntity != null && userInfoEntity.getStepLength() != null) {
                    stepLength = Float.parseFloat(userInfoEntity.getStepLength());
                }
                JalmerelDBManager.getInstance(BusinessApp.getAppContext()).notifyDayStepDataChanged(Integer.parseInt(userInfoEntity.getId()), stepLength, Float.parseFloat(userInfoEntity.getWeight()), Float.parseFloat(userInfoEntity.getHeight()), new Date(), null, true);
                SPUtils.saveValue(BusinessApp.getAppContext(), "need_update_home", true);
            }
        }).start();
    }

    /**
     * The record's date is today at the stored hour and minute 0, using the deprecated Date
     * fields, whose year offset cancels out. Each minute slot is encoded as step plus 1000 when
     * tag is 1, or as step alone when tag is 0. A tag 1 minute with 0 steps becomes 2000, which
     * happens when run and walk are both 0. For example, 40 steps with tag 1 is stored as 1040,
     * and with tag 0 as 40.
     */
    private BaseRawData hourStepInfoToBaseRawData(HourStepInfo hourStepInfo) {
        BaseRawData baseRawData = new BaseRawData();
        Date startDate = new Date();
        baseRawData.setDate(new Date(startDate.getYear(), startDate.getMonth(), startDate.getDate(), hourStepInfo.hour, 0));
        List<MinuteStepInfo> minutesStepInfos = hourStepInfo.minuteStepInfos;
        for (MinuteStepInfo minuteStepInfo : minutesStepInfos) {
            int step = minuteStepInfo.step;
            int tag = minuteStepInfo.tag;
            if (step == 0 && tag == 1) {
                baseRawData.mins[minuteStepInfo.minute] = 2000;
            } else {
                baseRawData.mins[minuteStepInfo.minute] = step + (tag == 0 ? 0 : 1000);
            }
        }
        baseRawData.formatString();
        return baseRawData;
    }

    /**
     * Adds the pending wear count to today's use time for the default device, creating the daily
     * record if none exists and treating a null use time as 0, then resets the count. mDevice must
     * be set, which init ensures.
     */
    private void saveWearTimes() {
        Date startDate = new Date();
        MyDeviceDailyData dailyData = MyDeviceDailyDataManager.find(startDate, mDevice.getDeviceId());
        if (dailyData == null) {
            dailyData = new MyDeviceDailyData(startDate, mDevice.getDeviceId());
        }
        dailyData.setUseTime(wearTimes + (dailyData.getUseTime() == null ? 0 : dailyData.getUseTime()));
        MyDeviceDailyDataManager.insertOrReplace(dailyData);
        wearTimes = 0;
    }
}
