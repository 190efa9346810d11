/*
 * Runs one gait-measurement session with the default paired device over Bluetooth. It listens on
 * local broadcasts for connection, gait-data and stop-reply events, adds each packet to session
 * totals, and groups steps by minute within the current clock hour. Call init() after
 * construction, then serviceUp() before startGAIT() or stopGAIT(), since both use the BLE service;
 * call destroy() to unregister. stopGAIT() writes the open hour to the raw-data and daily-use
 * stores right away, then writes per-minute detail rows on a background thread. The getters derive
 * cadence and foot-strike percentages from the shared totals.
 */
package com.jalmerel.www.business.shoe.runMovementDetect;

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
import com.jalmerel.db.base.bean.RunningGestureDetectionEntity;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.MyDeviceDailyDataManager;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.db.base.model.RunningGestureDetectionEntityManager;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.icomwellble.bluetooth.BLEService;
import com.jalmerel.icomwellble.entity.GaitStepInfo;
import com.jalmerel.icomwellble.entity.HourStepDetail;
import com.jalmerel.icomwellble.entity.HourStepInfo;
import com.jalmerel.icomwellble.entity.MinuteStepDetail;
import com.jalmerel.icomwellble.entity.MinuteStepInfo;
import com.jalmerel.icomwelldb.JalmerelDBManager;
import com.jalmerel.icomwelldb.entity.MinutesStepDetail;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.business.BusinessConfig;
import com.jalmerel.www.business.home.DeviceDBManager;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.tool.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RunMovementModel {

    private Context mContext;
    private IRunMovementModel view;
    private BLEService mService;
    private BusinessApp mApp;
    private BLEHelper helper;
    /**
     * Set when startGAIT() had to connect first. The device-connected broadcast reads it, starts
     * measuring and then clears it, so measuring starts once per connection attempt.
     */
    private boolean toMeasure = false;
    private String macId;
    private LocalBroadcastManager broadcastManager;
    /**
     * Both are -1 while no hour or minute bucket is open. saveNordicData() returns early while
     * hour is -1, so a stop before the first packet saves nothing.
     */
    private int hour = -1;
    private int mini = -1;
    /**
     * Holds one map per closed minute of the current hour, with keys mini, tag, step, walk and
     * run. It is cleared when the hour rolls over and by reset().
     */
    private List<Map> hourStepArr = new ArrayList<Map>();
    /**
     * "H" gives the hour 0 to 23 and "m" the minute 0 to 59, with no padding. The receiver parses
     * both to int to compare buckets.
     */
    SimpleDateFormat hourDateFormat = new SimpleDateFormat("H");
    SimpleDateFormat miniDateFormat = new SimpleDateFormat("m");
    /**
     * Set by each startGAIT(). While it is null, found-device and disconnect broadcasts do
     * nothing. Within 60 s of it, they trigger a reconnect instead of a disconnect report.
     */
    private Date connectTime;
    /**
     * Each saveNordicData() call appends one hour of raw data, and the whole list is passed to
     * saveRawData every time.
     */
    private ArrayList<BaseRawData> baseRawDatas = new ArrayList<>();
    private List<BaseRawData> oldRawDatas;
    /**
     * Minutes of wear waiting to be added to today's device record. saveWearTimes() sets it back
     * to zero after adding it.
     */
    private int wearTimes = 0;


    public RunMovementModel(Context mContext, IRunMovementModel view) {
        this.mContext = mContext;
        this.view = view;
        this.broadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.jalmerel.action_notify_found_device":
                    Date nowDate = new Date();
                    if (connectTime != null) {
                        // Measured from startGAIT(), not from the disconnect. For example, a start
                        // at 10:00:00 and an event at 10:00:45 gives 45000 < 60000, so the model
                        // reconnects and leaves the case without reporting.
                        if (nowDate.getTime() - connectTime.getTime() < 60 * 1000) {
                            DebugLog.w("断开时间小于2s，直接重连");
                            startConnectDevice();
                            return;
                        }
                    }
                    if (connectTime != null) {
                        // Past the 60 s window, a found-device event that carries no device extra
                        // is reported to the view as a disconnection.
                        final BluetoothDevice device = intent.getParcelableExtra("device_info");
                        if (device == null) {
                            deviceDisconnecd();
                        }
                    }
                    break;
                case "com.jalmerel.business.action_device_connected":
                    // A connection has arrived, so the pending connect timer is cancelled first.
                    stopConnectingTimer();
                    if (toMeasure) {
                        deviceConnected();
                        startGaitMeasure();
                        toMeasure = false;
                    }
                    // stopMeasure stays true until gait-over data or REOF success arrives. If the
                    // device reconnects before then, only the stop command is sent again.
                    if (stopMeasure) {
                        sendStopCommand();
                    }
                    break;
                case "com.jalmerel.action_notify_device_disconnected":
                    Date nowDate1 = new Date();
                    if (connectTime != null) {
                        if (nowDate1.getTime() - connectTime.getTime() < 60 * 1000) {
                            DebugLog.w("断开时间小于2s，直接重连");
                            startConnectDevice();
                            return;
                        }
                    }
                    if (connectTime != null) {
                        deviceDisconnecd();
                    }
                    break;
                // 收到步态数据
                case "com.jalmerel.action_notify_receive_gait_data":
                    GaitStepInfo gaitStepInfo = intent.getParcelableExtra("gait_data");
                    gaitChanged(gaitStepInfo);
                    // hasRun latches true on the first packet with any run steps since
                    // startGaitMeasure() cleared it.
                    if (gaitStepInfo.run != 0) {
                        hasRun = true;
                    }
                    int walk = gaitStepInfo.walk;
                    int run = gaitStepInfo.run;
                    // Packets are grouped by wall-clock minute. With hour 10 and mini 5, packets
                    // at 10:05 add to the minute sums. The first packet at 10:06 stores minute 5
                    // (run 12 and walk 8 give step 20, tag 1) and opens minute 6 with its own
                    // counts. The first packet at 11:00 saves hour 10 through saveNordicData(),
                    // which also stores the still-open minute.
                    int nowHour = Integer.parseInt(hourDateFormat.format(new Date()));
                    if (hour == -1) {
                        hour = nowHour;
                    }
                    if (nowHour == hour) {
                        int nowMini = Integer.parseInt(miniDateFormat.format(new Date()));
                        if (mini == -1) {
                            mini = nowMini;
                        }
                        if (nowMini == mini) {
                            miniRun += run;
                            miniWalk += walk;
                        } else {
                            // 保存上一分钟的数据
                            HashMap<String, Integer> saveMap = new HashMap<>();
                            saveMap.put("mini", mini);
                            // The tag is 1 when run steps are at least walk steps, so a minute
                            // with zero of both also gets tag 1.
                            saveMap.put("tag", miniRun >= miniWalk ? 1 : 0);
                            saveMap.put("step", (miniRun + miniWalk));
                            saveMap.put("walk", miniWalk);
                            saveMap.put("run", miniRun);
                            hourStepArr.add(saveMap);
                            mini = nowMini;
                            miniRun = run;
                            miniWalk = walk;
                        }
                    } else {
                        // 保存上一小时的数据
                        saveNordicData();
                        // Cleared only after saveNordicData() has read it, so the new hour starts
                        // with no minute maps.
                        hourStepArr.clear();
                        hour = nowHour;
                        mini = Integer.parseInt(miniDateFormat.format(new Date()));
                        miniRun = run;
                        miniWalk = walk;
                    }
                    break;
                case "com.jalmerel.action_notify_receive_gait_over_data":
                    GaitStepInfo info = intent.getParcelableExtra("gait_data");
                    // The final packet adds only to the session totals, not to the minute buckets.
                    // The stop is then marked done and the view is told.
                    totalStep += (info.walk + info.run);
                    totalFont += info.foreFoot;
                    totalMid += info.metatarsus;
                    totalBack += info.heel;
                    totalInner += info.neiba;
                    totalNormal += info.ba_normal;
                    totalOuter += info.waiba;
                    stopMeasure = false;
                    view.onStopGAITSuccess();
                    break;
                case "com.jalmerel.action_notify_receive_reof_success":
                    // This reply carries no gait data. It only ends the pending stop.
                    stopMeasure = false;
                    view.onStopGAITSuccess();
                    break;
            }
        }
    };
    private int totalMid;
    private int totalBack;
    private int totalInner;
    private int totalNormal;
    private int totalOuter;
    /**
     * Running sums for the minute that is still open. They are stored into hourStepArr when the
     * minute or hour changes, or when saveNordicData() runs.
     */
    private int miniRun;
    private int miniWalk;

    /**
     * Grows by one entry each time saveNordicData() runs. saveSyncDataToDatabase() copies the
     * whole list, and reset() does not touch it.
     */
    private ArrayList<HourStepDetail> hourStepDetailArrayList = new ArrayList<>();

    /**
     * Read through getHasRun(). It is cleared only in startGaitMeasure(), not in reset().
     */
    private boolean hasRun = false;

    /**
     * The cast requires the context to be the BusinessApp application object. If no default device
     * exists, macId stays null, and startConnectDevice() then reports the device as not bound.
     */
    public void init() {
        broadcastManager.registerReceiver(bleReceiver, getIntentFilter());
        mApp = (BusinessApp) mContext;
        helper = BLEHelper.INSTANCE;
        MyDevice defDevice = MyDeviceManager.findByIsDefault(true);
        if (defDevice != null) {
            macId = defDevice.getMacId();
        }
    }

    public void serviceUp(BLEService mService) {
        this.mService = mService;
    }

    /**
     * 所有运动项目的开始步态识别
     */
    public void startGAIT() {
        // Restarts the 60 s window in which disconnects cause a reconnect instead of a report.
        connectTime = new Date();
        if (helper.ifDeviceConnected()) {
            deviceConnected();
            startGaitMeasure();
        } else {
            toMeasure = true;
            startConnectDevice();
        }
    }

    /**
     * Clears hasRun, sends the start command and notifies the view. It then records startTime,
     * which saveToPersistent() formats, so a session saved without a start needs setStartTime()
     * first.
     */
    private void startGaitMeasure() {
        hasRun = false;
        mService.startGaitMeasure();
        if (view != null) {
            view.startGaitSuccess(this);
        }
        startTime = new Date();

    }

    /**
     * Asks the view to show a connecting state, starts the connection to the stored address and
     * arms a 20 s timer. The connected broadcast or destroy() cancels the timer.
     */
    private void startConnectDevice() {
        if (!TextUtils.isEmpty(macId)) {
            if (view != null) {
                view.needConnected(this);
            }
            helper.connectDevice(macId);
            startConnectingTimer();
        } else {
            if (view != null) {
                view.deviceIsNotBind(this);
            }
        }

    }

    private void connectTimeout() {
        if (view != null) {
            view.connectTimeOut(this);
        }
    }

    private void deviceDisconnecd() {
        if (view != null) {
            view.deviceDisconnected(this);
        }
    }

    private void deviceConnected() {
        if (view != null) {
            view.deviceConnected(this);
        }
    }

    private boolean stopMeasure = false;

    /**
     * 结束步态识别
     */
    public void stopGAIT() {
        stopMeasure = true;
        sendStopCommand();
        saveNordicData(); // 保存运动结束时候的数据，不足60s的情况
        saveSyncDataToDatabase();
    }

    private void sendStopCommand() {
        // Picks GAOF for platform 9 or 6 at version 300 or above, and REOF otherwise. The
        // connected case also calls this again while stopMeasure is still set.
        if ((helper.getPlatform() == 9 || helper.getPlatform() == 6) && helper.getVersion() >= 300) {
            mService.sendGAOF();
        } else {
            mService.sendREOF();
        }
    }

    private int totalStep;
    private int totalFont;
    private long seconds;
    private Date startTime;
    private int avgBuPin;
    private int fontPercent;
    private int midPercent;
    private int backPercent;
    private int innerPercent;
    private int normalPercent;
    private int outerPercent;

    /**
     * Saves nothing when no steps were counted. Cadence uses the seconds given through
     * setSeconds(), and startTime must not be null because it is formatted.
     */
    public void saveToPersistent() {
        if (totalStep != 0) {
            RunningGestureDetectionEntity entity = new RunningGestureDetectionEntity(getAvgBuPin(), getTotalStep(), totalInner, totalNormal, totalOuter, totalFont, totalMid, totalBack, TimeUtils.format.format(startTime), (int) seconds);
            // 保存当前跑步步态数据
            RunningGestureDetectionEntityManager.insertOrReplace(entity);
        }
    }
    /**
     * Clears totals, cached percentages and the minute buckets for a new session. It leaves
     * hasRun, stopMeasure, connectTime, wearTimes, baseRawDatas and hourStepDetailArrayList
     * unchanged.
     */
    public void reset() {
        totalStep = 0;
        totalFont = 0;
        totalMid = 0;
        totalBack = 0;
        totalInner = 0;
        totalNormal = 0;
        totalOuter = 0;
        avgBuPin = 0;
        seconds = 0;
        startTime = null;

        fontPercent = 0;
        midPercent = 0;
        backPercent = 0;
        innerPercent = 0;
        normalPercent = 0;
        outerPercent = 0;
        hour = -1;
        mini = -1;
        miniWalk = 0;
        miniRun = 0;
        hourStepArr.clear();
    }

    /**
     * 累计步态数据
     */
    private void gaitChanged(GaitStepInfo info) {
        totalStep += (info.walk + info.run);
        totalFont += info.foreFoot;
        totalMid += info.metatarsus;
        totalBack += info.heel;
        totalInner += info.neiba;
        totalNormal += info.ba_normal;
        totalOuter += info.waiba;
        DebugLog.e("step = " + totalStep + ", waiba = " + totalOuter + ", normal = " + totalNormal + ", neiba =" + totalInner + ", front = " + totalFont + ", mid = " + totalMid + ", back = " + totalBack);
        if (view != null) {
            view.gaitChanged(this);
        }
    }

    /**
     * Cancels a pending connect timer and unregisters the receiver registered in init(). After
     * this the model gets no more device events.
     */
    public void destroy() {
        stopConnectingTimer();
        broadcastManager.unregisterReceiver(bleReceiver);
    }

    private IntentFilter getIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalmerel.business.action_device_connected");
        intentFilter.addAction("com.jalmerel.action_notify_device_connected");
        intentFilter.addAction("com.jalmerel.action_notify_device_disconnected");
        intentFilter.addAction("com.jalmerel.action_notify_receive_gait_data");
        intentFilter.addAction("com.jalmerel.action_notify_receive_reof_success");
        intentFilter.addAction("com.jalmerel.action_notify_found_device");
        intentFilter.addAction("com.jalmerel.action_notify_receive_gait_over_data");
        return intentFilter;
    }

    public int getTotalStep() {
        return totalStep;
    }

    /**
     * Gives steps per minute. For example, 1200 steps over 600 s is 1200 / 10 = 120. It returns 0
     * until setSeconds() gives a positive value, which avoids dividing by zero.
     */
    public int getAvgBuPin() {
        avgBuPin = 0;
        if (seconds > 0) {
            avgBuPin = (int) (totalStep / ((double) seconds / 60));
        }
        return avgBuPin;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public int getFontPercent() {
        // Percentages are recalculated from the current totals on every call. reset() clears
        // them.
        if (totalStep > 0) {
            calPercent();
        }
        return fontPercent;
    }

    public int getMidPercent() {
        if (totalStep > 0) {
            calPercent();
        }
        return midPercent;
    }

    public int getBackPercent() {
        if (totalStep > 0) {
            calPercent();
        }
        return backPercent;
    }

    public int getInnerPercent() {
        if (totalStep > 0) {
            calPercent();
        }
        return innerPercent;
    }

    public int getNormalPercent() {
        if (totalStep > 0) {
            calPercent();
        }
        return normalPercent;
    }

    public int getOuterPercent() {
        if (totalStep > 0) {
            calPercent();
        }
        return outerPercent;
    }

    public boolean getHasRun() {
        return  hasRun;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Each group of three gets truncated percentages that are made to total 100 by adjusting the
     * middle value. For example, totals 1, 1 and 1 give 33 each, so mid becomes 34. Any value
     * below NEED_CORRECT_OFFSET_PERCENT() is then folded into the larger of the other two and set
     * to 0. For example, front 3, mid 60 and back 37 become 0, 63 and 37 when the threshold is
     * above 3.
     */
    private void calPercent() {
        // 前中后
        int allFMB = totalFont + totalMid + totalBack;
        // With no strike data the previous percentages are kept, and after reset() they are 0.
        if (allFMB > 0) {
            fontPercent = (int) (((float) totalFont / (float) allFMB) * 100);
            midPercent = (int) (((float) totalMid / (float) allFMB) * 100);
            backPercent = (int) (((float) totalBack / (float) allFMB) * 100);
            if (fontPercent + midPercent + backPercent != 100) {
                midPercent = 100 - fontPercent - backPercent;
            }

            if (fontPercent < BusinessConfig.NEED_CORRECT_OFFSET_PERCENT()) {
                if (midPercent >= backPercent) {
                    midPercent += fontPercent;
                } else {
                    backPercent += fontPercent;
                }
                fontPercent = 0;
            }

            if (midPercent < BusinessConfig.NEED_CORRECT_OFFSET_PERCENT()) {
                if (fontPercent >= backPercent) {
                    fontPercent += midPercent;
                } else {
                    backPercent += midPercent;
                }
                midPercent = 0;
            }

            if (backPercent < BusinessConfig.NEED_CORRECT_OFFSET_PERCENT()) {
                if (midPercent >= fontPercent) {
                    midPercent += backPercent;
                } else {
                    fontPercent += backPercent;
                }
                backPercent = 0;
            }
            // Caps each value at 100 after the folding steps.
            backPercent = backPercent > 100 ? 100 : backPercent;
            midPercent = midPercent > 100 ? 100 : midPercent;
            fontPercent = fontPercent > 100 ? 100 : fontPercent;
        }
        // 内中外
        int allINO = totalInner + totalNormal + totalOuter;
        // Same scheme for inner, normal and outer, with normal absorbing the rounding difference.
        if (allINO > 0) {
            innerPercent = (int) (((float) totalInner / (float) allINO) * 100);
            normalPercent = (int) (((float) totalNormal / (float) allINO) * 100);
            outerPercent = (int) (((float) totalOuter / (float) allINO) * 100);
            if (innerPercent + normalPercent + outerPercent != 100) {
                normalPercent = 100 - innerPercent - outerPercent;
            }
            if (innerPercent < BusinessConfig.NEED_CORRECT_OFFSET_PERCENT()) {
                if (normalPercent >= outerPercent) {
                    normalPercent += innerPercent;
                } else {
                    outerPercent += innerPercent;
                }
                innerPercent = 0;
            }

            if (normalPercent < BusinessConfig.NEED_CORRECT_OFFSET_PERCENT()) {
                if (innerPercent >= outerPercent) {
                    innerPercent += normalPercent;
                } else {
                    outerPercent += normalPercent;
                }
                normalPercent = 0;
            }
            if (outerPercent < BusinessConfig.NEED_CORRECT_OFFSET_PERCENT()) {
                if (normalPercent >= innerPercent) {
                    normalPercent += outerPercent;
                } else {
                    innerPercent += outerPercent;
                }
                outerPercent = 0;
            }
            innerPercent = innerPercent > 100 ? 100 : innerPercent;
            normalPercent = normalPercent > 100 ? 100 : normalPercent;
            outerPercent = outerPercent > 100 ? 100 : outerPercent;
        }

    }

    private Timer connectingTimer;
    /**
     * Cancels any earlier timer before scheduling, so at most one connect timer is pending.
     */
    private void startConnectingTimer() {
        if (connectingTimer != null) {
            connectingTimer.cancel();
            connectingTimer = null;
        }
        connectingTimer = new Timer();
        connectingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 20 * 1000);
    }

    private void stopConnectingTimer() {
        if (connectingTimer != null) {
            connectingTimer.cancel();
            connectingTimer = null;
        }

    }

    /**
     * Closes the open minute and builds two views of the hour: detail records for the background
     * write, and tagged step counts for raw data. It merges the raw data with the stored raw data
     * for today, saves the day data, and adds this hour's wear minutes. It leaves hour, mini and
     * the minute sums as they are. The caller clears or replaces them.
     */
    private void saveNordicData() {
        // 存步、里程和卡路里等数据 RawData
        if (hour == -1) {
            return;
        }
        // Stores the open minute's sums as a final map, using the same shape as the receiver's
        // minute rollover.
        if (mini != -1) {
            HashMap<String, Integer> saveMap = new HashMap<>();
            saveMap.put("mini", mini);
            saveMap.put("tag", miniRun >= miniWalk ? 1 : 0);
            saveMap.put("step", (miniRun + miniWalk));
            saveMap.put("walk", miniWalk);
            saveMap.put("run", miniRun);
            hourStepArr.add(saveMap);
        }
        // 保存当前小时的数据
        HourStepDetail hourStepDetail = new HourStepDetail();
        hourStepDetail.hour = hour;
        List<MinuteStepDetail> minuteStepInfos = new ArrayList<MinuteStepDetail>();
        for (Map map : hourStepArr) {
            MinuteStepDetail info = new MinuteStepDetail();
            if (map.get("mini") != null) {
                info.minute = (int) map.get("mini");
            }
            // Walk is also copied into ba_normal, and run into metatarsus. The other strike fields
            // of each detail are not set here.
            if (map.get("walk") != null) {
                info.walk = (int) map.get("walk");
                info.ba_normal = (int) map.get("walk");
            }
            if (map.get("run") != null) {
                info.run = (int) map.get("run");
                info.metatarsus = (int) map.get("run");
            }
            minuteStepInfos.add(info);
        }
        hourStepDetail.minuteStepDetails = minuteStepInfos;
        hourStepDetailArrayList.add(hourStepDetail);
        HourStepInfo hourStepInfo = new HourStepInfo();
        hourStepInfo.hour = hour;
        List<MinuteStepInfo> minuteStepInfoList = new ArrayList<MinuteStepInfo>();
        for (Map map : hourStepArr) {
            MinuteStepInfo info = new MinuteStepInfo();
            if (map.get("mini") != null) {
                info.minute = (int) map.get("mini");
            }
            if (map.get("tag") != null) {
                info.tag = (int) map.get("tag");
            }
            if (map.get("step") != null) {
                info.step = (int) map.get("step");
            }
            minuteStepInfoList.add(info);
        }
        hourStepInfo.minuteStepInfos = minuteStepInfoList;
        // 存储步行rawData
        BaseRawData baseRawData = hourStepInfoToBaseRawData(hourStepInfo);
        if (baseRawData != null) {
            baseRawDatas.add(baseRawData);
        }
        // The current time chooses which stored raw data is read back and which day's device and
        // plan data is saved.
        Date startDate = new Date();
        oldRawDatas = DeviceDBManager.getOldBaseRawData(startDate);
        // 存入BaseRawData
        DeviceDBManager.saveRawData(baseRawDatas, oldRawDatas);
        DeviceDBManager.saveDayDeviceAndPlanData(startDate);

        // 存佩戴时间  DeviceDailyData
        wearTimes += hourStepInfo.minuteStepInfos.size() + 1;
        saveWearTimes();
    }

    /**
     * Copies the list first, so the background thread goes through a fixed snapshot while new
     * hours may still be added. Each minute becomes one row dated today as yyyy-MM-dd when it is
     * written. The thread then recalculates the day's step summary and sets the home-refresh flag.
     */
    private void saveSyncDataToDatabase() {
        final List<HourStepDetail> hourStepDetails = new ArrayList<HourStepDetail>(hourStepDetailArrayList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserInfoEntity userInfoEntity = UserInfoEntityManager.find();
                int mUserId = Integer.parseInt(userInfoEntity.getId());
                MinutesStepDetail minutesStepDetail = null;

                for (HourStepDetail hourStepDetail : hourStepDetails) {
                    for (int i = 0; i < hourStepDetail.minuteStepDetails.size(); i++) {
                        //1.to insert
                        minutesStepDetail = new MinutesStepDetail();
                        //2.userId
                        minutesStepDetail.setUserId(mUserId);
                        //3.dates
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//格式化
                        Date odt = new Date();
                        String dateNowStr = sdf.format(odt);

                        minutesStepDetail.setDate(dateNowStr);
                        //4.hour
                        minutesStepDetail.setHour(hourStepDetail.hour);
                        //5.minutes
                        minutesStepDetail.setMinutes(hourStepDetail.minuteStepDetails.get(i).minute);
                        //6.run
                        minutesStepDetail.setRun(hourStepDetail.minuteStepDetails.get(i).run);
                        //7.walk
                        minutesStepDetail.setWalk(hourStepDetail.minuteStepDetails.get(i).walk);
                        //8.frontFoot
                        minutesStepDetail.setFrontFoot(hourStepDetail.minuteStepDetails.get(i).foreFoot);
                        //9.middleFoot
                        minutesStepDetail.setMiddleFoot(hourStepDetail.minuteStepDetails.get(i).metatarsus);
                        //10.backFoot
                        minutesStepDetail.setBackFoot(hourStepDetail.minuteStepDetails.get(i).heel);
                        //11.inner
                        minutesStepDetail.setInner(hourStepDetail.minuteStepDetails.get(i).neiba);
                        //12.normal
                        minutesStepDetail.setNormal(hourStepDetail.minuteStepDetails.get(i).ba_normal);
                        //13.outer
                        minutesStepDetail.setOuter(hourStepDetail.minuteStepDetails.get(i).waiba);
                        //now insert it

                        JalmerelDBManager.getInstance(BusinessApp.getAppContext()).insertMinutesStepDetail(minutesStepDetail);
                    }
                }

                //计算步行总数据== 运动记录
                float stepLength = 0;
                // Step length falls back to 0 when the profile has none. Weight and height are
                // parsed without that fallback.
                if (userInfoEntity != null && userInfoEntity.getStepLength() != null)
                    stepLength = Float.parseFloat(userInfoEntity.getStepLength());
                JalmerelDBManager.getInstance(BusinessApp.getAppContext()).notifyDayStepDataChanged(Integer.parseInt(userInfoEntity.getId()), stepLength, Float.parseFloat(userInfoEntity.getWeight()), Float.parseFloat(userInfoEntity.getHeight()), new Date(), null, true);


                //刷新主界面
                SPUtils.saveValue(BusinessApp.getAppContext(), "need_update_home", true);


            }
        }).start();


    }

    /**
     * Dates the record today at the bucket's hour, minute 0. Each minute slot gets the step count,
     * plus 1000 when tagged. For example, step 20 gives 1020 with tag 1 and 20 with tag 0. A
     * zero-step minute with tag 1 gets 2000. Minutes with no map are not set here.
     */
    private BaseRawData hourStepInfoToBaseRawData(HourStepInfo hourStepInfo) {
        BaseRawData baseData = new BaseRawData();
        Date now = new Date();
        Date date = new Date(now.getYear(), now.getMonth(), now.getDate(), hourStepInfo.hour, 0);
        baseData.setDate(date);
        for (MinuteStepInfo minuteStepInfo : hourStepInfo.minuteStepInfos) {
            int step = minuteStepInfo.step;
            int mode = minuteStepInfo.tag;
            if (step == 0 && mode == 1) {
                baseData.mins[minuteStepInfo.minute] = 2000;
            } else {
                baseData.mins[minuteStepInfo.minute] = step + (mode == 0 ? 0 : 1000);
            }
        }
        baseData.formatString();
        return baseData;
    }

    /**
     * Finds or creates today's record for the default device and adds the pending minutes. For
     * example, a stored 30 plus 5 gives 35. Zeroing wearTimes afterwards stops the same minutes
     * being added on the next save.
     */
    private void saveWearTimes() {
        Date now = new Date();
        // Requires a default device to exist. wearTimes is added to the day's stored use time.
        MyDevice mDevice = MyDeviceManager.findByIsDefault(true);
        MyDeviceDailyData mData = MyDeviceDailyDataManager.find(
                now, mDevice.getDeviceId());
        if (mData == null)
            mData = new MyDeviceDailyData(now, mDevice.getDeviceId());
        // 添加佩戴时间
        mData.setUseTime(wearTimes + (mData.getUseTime() == null ? 0 : mData.getUseTime()));
        MyDeviceDailyDataManager.insertOrReplace(mData);
        wearTimes = 0;
    }
}
