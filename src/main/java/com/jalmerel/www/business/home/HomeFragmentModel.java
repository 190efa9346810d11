/*
 * Runs the home screen's step sync between a Bluetooth wearable, the local database and the
 * server. startSyncStepData works out how many days have passed since the device's last update and
 * queues those dates in mNeedSyncDate, sometimes behind a null entry that first asks for the total
 * step count. doSync requests the date at the head of the queue, and BLE broadcasts fill
 * hourStepDetails with that day's hours. A success broadcast then removes the date, saves the
 * buffered hours on a new thread, and posts messages to mHandler, which either syncs the next day
 * or finishes and uploads the stored device commands on mExecutor. init must run first on a looper
 * thread, and destroy unregisters the receiver and stops the executor; downloadData rebuilds
 * minute records from server snapshots.
 */
package com.jalmerel.www.business.home;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.BaseRawData;
import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.bean.MyDeviceDailyData;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.MyDeviceDailyDataManager;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.db.base.util.BodyStrengthUtil;
import com.jalmerel.icomwellble.bluetooth.BLEService;
import com.jalmerel.icomwellble.entity.HourStepDetail;
import com.jalmerel.icomwellble.entity.HourStepInfo;
import com.jalmerel.icomwellble.entity.MinuteStepInfo;
import com.jalmerel.icomwellble.utils.Utils;
import com.jalmerel.icomwelldb.JalmerelDBManager;
import com.jalmerel.icomwelldb.entity.MinutesStepDetail;
import com.jalmerel.icomwelldb.entity.SourceDeviceCmdData;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.business.R;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.mission.MissionControl;
import com.jalmerel.www.net.DeviceNetManager;
import com.jalmerel.www.net.SyncNetManager;
import com.jalmerel.www.net.entity.SnapShotDay;
import com.jalmerel.www.net.entity.SnapShotMinutes;
import com.jalmerel.www.net.entity.SnapShotSegment;
import com.jalmerel.www.tool.utils.TimeUtils;
import com.jalmerel.www.utils.DateUtils;
import com.jalmerel.www.utils.DeviceConnectTipUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Broadcasts and mHandler messages run on the looper thread that called init. Each day's saving
 * runs on its own new Thread, and uploads run on the single mExecutor thread, so the shared fields
 * below are read and written from more than one thread.
 */
public class HomeFragmentModel {
    /**
     * The message code a day-saving thread sends when it finishes; mHandler then either syncs the
     * next day or ends the sync.
     */
    private static final int SAVE_DAY_STEP_DETAIL_FINISH = 0x88;

    /**
     * Gets every progress, success and failure callback, including some called from background
     * threads.
     */
    private IHomeFragmentModel view;
    private LocalBroadcastManager broadcastManager;
    private BLEService mService;
    private Context mContext;
    private MyDevice mDevice;
    private BusinessApp mApp;
    /**
     * Set when a sync is requested and cleared when it ends or fails; the device-connected
     * broadcast starts doSync only while it is true.
     */
    private boolean toSyncData = false;
    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdff=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    private BLEHelper helper;

    public HomeFragmentModel(Context context,IHomeFragmentModel listener){
        mContext = context;
        this.view = listener;
    }

    private Handler mHandler;

    private DeviceConnectTipUtils tipUtils;
    /**
     * When false, a finished sync also records a sync time for the user in the local database.
     */
    private boolean ifAutoSync = false;
    private Date lastUpdateDate = new Date();
    private Date today = new Date();
    private Date currentSyncDate = new Date();
    /**
     * Number of days to fetch, counting today: one more than the day difference from the last
     * update, and never below 1.
     */
    private int needSyncDayCount = 0;
    /**
     * Starts equal to needSyncDayCount and drops by one on each day-success broadcast; while it is
     * above zero, the finish message starts the next day.
     */
    private int currentSyncDataIndex = 0;

    /**
     * Dates still to sync; the head is the one being requested. A null head means the total step
     * count must be asked for first, and the total-step broadcast removes that null.
     */
    private LinkedList<Date> mNeedSyncDate = null;

    /**
     * Must be called before any other method, because it creates mHandler, tipUtils and mExecutor,
     * and registers the receiver that drives the sync.
     */
    public void init(){
        broadcastManager = LocalBroadcastManager.getInstance(mContext);
        broadcastManager.registerReceiver(receiver,getIntentFilter());

        mApp = (BusinessApp) mContext.getApplicationContext();

        helper = BLEHelper.INSTANCE;
        // Bound to the calling thread's looper, so messages from the day-saving threads are
        // handled on that thread in the order they were sent.
        mHandler = new Handler(Looper.myLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SAVE_DAY_STEP_DETAIL_FINISH:
                        // A save-finish message with days left requests the next queued date. The
                        // queue has already lost the saved date, because the broadcast case polled
                        // it before the saving thread started.
                        if (currentSyncDataIndex > 0) {
                            // 继续同步下一天
                            doSync();
                        } else {
                            toSyncData = false;
                            DebugLog.i("sync finish");
                            // After destroy no upload starts; the records go after the next sync.
                            if (mExecutor.isShutdown()) {
                                break;
                            }
                            // Only records that queryUnUploadData returns for this user id are
                            // sent, one task per record on the single-thread executor, so uploads
                            // go out one at a time.
                            UserInfoEntity userInfoEntity = UserInfoEntityManager.find();

                            List<SourceDeviceCmdData> deviceCmdDataList = JalmerelDBManager.getInstance(mContext).queryUnUploadData(Integer.parseInt(userInfoEntity.getId()));
                            for (int i = 0; i < deviceCmdDataList.size(); i++) {
                                final SourceDeviceCmdData deviceCmdData = deviceCmdDataList.get(i);
                                mExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        SyncNetManager.uploadDeviceCmdData(deviceCmdData, new CommOkhttpCallBack<Object>() {
                                            @Override
                                            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                                                // On success, a copy of the record is stored with an
                                                // upload time so that it no longer counts as
                                                // un-uploaded on the next query; on error the record
                                                // is left as it is and is tried again after a later
                                                // sync.
                                                SourceDeviceCmdData sourceDeviceCmdData = new SourceDeviceCmdData(deviceCmdData);
                                                sourceDeviceCmdData.setUploadTime(new Date());
                                                JalmerelDBManager.getInstance(BusinessApp.getAppContext()).saveDeviceCmdData(sourceDeviceCmdData);
                                            }

                                            @Override
                                            public void onError() {

                                            }
                                        });
                                    }
                                });
                            }
                        }
                        break;
                    // Sent right after the save-finish message. If the queue still holds dates,
                    // the next day has already been requested and this message does nothing; only
                    // after the last day does it mark the sync as complete.
                    case 100:
                        DebugLog.e("count --> " + currentSyncDataIndex + "total --> " + needSyncDayCount);
                        if (mNeedSyncDate != null && mNeedSyncDate.size() != 0) {
                            break;
                        } else {
                            MissionControl.INSTANCE.notifySyncData();
                        }

                        // Stores now as the device's last update time; prepareSync counts days
                        // from this value on the next sync.
                        DeviceDBManager.saveLastUpdateTime(mDevice, new Date());

                        view.onSyncSuccess();
                        // Snapshot upload, success callback and the server's update-time call
                        // happen once per full sync, not once per day.
                        mApp.doUploadSnapShot(null);


                        // The server result is ignored in both callbacks.
                        DeviceNetManager.updateDeivceUpdateTime(mDevice.getDeviceId(), TimeUtils.format.format(new Date()),
                                new CommOkhttpCallBack<Object>() {
                                    @Override
                                    public void onSuccess(ResultEntity<Object> re, int reqCode) {
                                    }

                                    @Override
                                    public void onError() {
                                    }
                                });

                        // Only manual syncs (ifAutoSync false) are counted in the sync-times
                        // table.
                        if (!ifAutoSync) {
                            UserInfoEntity userInfoEntity = UserInfoEntityManager.find();
                            JalmerelDBManager.getInstance(mContext).insertSyncTimes(Integer.parseInt(userInfoEntity.getId()), new Date());
                        }
                        break;
                    // tipUtils gets mHandler in init; this code shows the connecting tip.
                    case 2000:
                        view.onConnectingTips();

                        break;
                    // Handles a message that carries a Date under "time" and reports that day as
                    // finished to the view.
                    case 153:
                        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                        Date day= (Date) msg.getData().getSerializable("time");

                        // The day difference is computed only for the log line; for a received day
                        // 8 and today day 10 it logs between 2, and the view call below does not
                        // depend on it.
                        int between=DateUtils.daysBetween(sdf.format(day),sdf.format(today),"yyyy-MM-dd");
                        DebugLog.writeLogI("TEST", "between --> " + between+ " receive "+sdf.format(day) + " current " + sdf.format(today));



                        view.onTodaySyncFinish(day);
                        break;


                }
            }
        };
        tipUtils = new DeviceConnectTipUtils(mContext, mHandler);
        tipUtils.initTips();

        mExecutor = Executors.newFixedThreadPool(1);
    }

    /**
     * The service must be set before a sync or getTotalStep; doSync skips the device request while
     * it is null.
     */
    public void start(BLEService service){
        mService = service;
    }

    /**
     * Only connects to the default device if it is not already connected; it does not start a
     * sync, because toSyncData stays as it was.
     */
    public void initData(){
        mDevice = MyDeviceManager.findByIsDefault(true);
        if(mDevice != null) {
            if(!helper.ifDeviceConnected()) {
                helper.connectDevice(getDeviceAddress());
            }
        }
    }

    /**
     * Uses today's month and day of month; Date.getMonth is zero-based, so day 10 of the sixth
     * month sends (6, 10). today is reset by each prepareSync.
     */
    public void getTotalStep(){
        mService.requestTotalStep(today.getMonth()+1,today.getDate());
    }


    /**
     * If the service reports a sync in progress, the view is told it is busy. Otherwise the queue
     * is rebuilt and the sync either starts at once or waits for the connected broadcast, which
     * calls doSync when the link comes up. A device without a MAC id is treated as unbound.
     */
    public void startSyncStepData(boolean ifAutoSync){
        toSyncData = true;
        if(mService != null&&mService.isSyncingData()){
            view.bleServiceBusy();
        }else {
            mDevice = MyDeviceManager.findByIsDefault(true);
            if (mDevice != null&&mDevice.getMacId() !=null) {
                prepareSync();
                // Starts the one-minute window in which a disconnect or scan result reconnects
                // silently instead of ending the sync.
                connectTime = new Date();

                this.ifAutoSync = ifAutoSync;

                if (helper.ifDeviceConnected()) {
                    view.onSyncStart(null);
                    doSync();
                } else {
                    helper.connectDevice(getDeviceAddress());
                    view.connecting();
                    tipUtils.startTimer();
                }
            }else{
                view.needBindDevice();
            }
        }
    }

    /**
     * Builds the queue with today first and then the earlier days in ascending order. For days 3
     * and today day 10: the calendar moves back to day 7, the loop appends days 8 and 9, and the
     * queue becomes [10, 8, 9]. A null is then put in front for the listed chip or platforms, so
     * the total step count is asked for first.
     */
    private void initNeedSyncDate(Date today, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        mNeedSyncDate = new LinkedList<>();
        mNeedSyncDate.addFirst(today);
        if (days == 1) {
			for (int j = 0; j < mNeedSyncDate.size(); j++) {
				DebugLog.e(sdf.format(mNeedSyncDate.get(j)));
			}
            // With one day, platforms 6 and 9 and the named chip get the total-step step.
            if (mDevice.getChip().equals("DU3612S") || helper.getPlatform() == 6 || helper.getPlatform() == 9) {
                mNeedSyncDate.addFirst(null);
            }
        } else {
            calendar.add(Calendar.DATE, 0 - days);

            for (int i = 0; i < days - 1; i++) {
                calendar.add(Calendar.DATE, 1);
                mNeedSyncDate.addLast(calendar.getTime());
            }
            // With more than one day, only platform 6 and the named chip get it; platform 9 does
            // not.
            if (mDevice.getChip().equals("DU3612S") || helper.getPlatform() == 6) {
                mNeedSyncDate.addFirst(null);
            }
        }
    }

    private Date connectTime;
    private int wearTimes = 0;

    /**
     * Resets per-sync state before the queue is built, because the day count comes from the stored
     * last update time. With the last update on day 8 and today day 10, a difference of 2 gives
     * three days to fetch.
     */
    private void prepareSync() {
        if (mDevice == null) {
            mDevice = MyDeviceManager.findByIsDefault(true);
        }
        if (mDevice != null) {
            lastUpdateDate = mDevice.getUpdateTime();
        }
        today = new Date();
        wearTimes = 0;
        // Dropping any buffered hours keeps a day that was cut off from being saved under the
        // first date of this sync.
        hourStepDetails = null;
        DebugLog.i("last update time = " + lastUpdateDate.toString() + ", today = " + today.toString());

        needSyncDayCount = TimeUtils.daysBetween(today, lastUpdateDate) + 1;

        DebugLog.i(needSyncDayCount + " days need to sync");
        // Values of zero or below are raised to 1, so today is always synced.
        if (needSyncDayCount <= 0) {
            needSyncDayCount = 1;
        }
        initNeedSyncDate(today, needSyncDayCount);
        currentSyncDataIndex = needSyncDayCount;
    }

    /**
     * Reads the queue head without removing it; the success broadcast removes it later, after that
     * day's data has arrived. Any exception, including one from an empty queue, disconnects the
     * device and ends the sync.
     */
    private void doSync() {
        try {
            currentSyncDate = mNeedSyncDate.getFirst();
            if (currentSyncDate != null) {
                if (mService != null) {
                    // Platform 2 takes a month and a day. Platforms 3, 5, 6 and 9 take the day of
                    // month with 0, 0, 23, 59, and the returned command bytes are kept. For any
                    // other platform no request is sent.
                    if (helper.getPlatform() == 2) {
                        mService.requestSyncData(currentSyncDate.getMonth() + 1, currentSyncDate.getDate());
                    } else if (helper.getPlatform() == 3 || helper.getPlatform() == 5 || helper.getPlatform() == 6 || helper.getPlatform() == 9) {
                        byte[] cmdbytes = mService.startSyncData(currentSyncDate.getDate(), 0, 0, 23, 59);

                        UserInfoEntity infoEntity = UserInfoEntityManager.find();
                        // deviceCmdDat is a single shared record. Each request overwrites its
                        // user, times, device, version ("platform.group.version.build") and hex
                        // command, and the detail-success broadcast adds the response and saves
                        // it.
                        deviceCmdDat.setUserId(Integer.parseInt(infoEntity.getId()));
                        deviceCmdDat.setDate(new Date());
                        deviceCmdDat.setSendTime(new Date());
                        deviceCmdDat.setDeviceId(mDevice.getDeviceId());
                        deviceCmdDat.setDeviceVersion(helper.getPlatform() + "." + helper.getGroup() + "." + helper.getVersion() + "." + helper.getBuild());
                        deviceCmdDat.setCmd(Utils.bytes2HexString(cmdbytes));
                    }
                }
            } else { // 第一步，告诉手表要查询总步数
                getTotalStep();
            }
        } catch (Exception e) {
            e.printStackTrace();

            helper.disconnectDevice();
            toSyncData = false;
            tipUtils.cancelTimer();
            view.onDisconnected();
        }

    }


    /**
     * Gets the BLE layer's broadcasts. Hour data is buffered in hourStepDetails until a
     * day-success action saves it, and the connect, disconnect and scan actions decide whether the
     * sync goes on.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case "com.jalmerel.action_notify_receive_total_step":
                    int totalStep = intent.getIntExtra("total_step",0);
                    view.onTotalStepUpdate(totalStep);
                    DebugLog.e("total step = "+totalStep);
                    // Removes the null placeholder so that the next doSync requests the first real
                    // date.
                    if(mNeedSyncDate != null){
                        mNeedSyncDate.pollFirst();
                    }
                    doSync();
                    break;
                case "com.jalmerel.action_notify_receive_sync_data_detail_success":
                    // The counter drops before the queue check, so even a day that ends the sync
                    // early is counted.
                    currentSyncDataIndex --;
                    mDevice = MyDeviceManager.findByIsDefault(true);

                    // All hours' raw device strings are joined into one JSON array and stored as
                    // the response to the command that was sent for this day.
                    if (hourStepDetails != null && hourStepDetails.size() > 0) {
                        ArrayList<String> dayDeviceCmdArr = new ArrayList<>();
                        for (int i = 0; i < hourStepDetails.size(); i++) {
                            dayDeviceCmdArr.addAll(hourStepDetails.get(i).sourceDeviceDataArr);
                        }
                        deviceCmdDat.setResponseData(JSON.toJSONString(dayDeviceCmdArr));
                        JalmerelDBManager.getInstance(BusinessApp.getAppContext()).saveDeviceCmdData(deviceCmdDat);
                    }

                    // An empty queue, or a null still at its head, means no date matches this
                    // data, so the sync ends and the view is told the device is disconnected.
                    if (mNeedSyncDate == null || mNeedSyncDate.size() == 0 || mNeedSyncDate.getFirst() == null) {
                        toSyncData = false;
                        tipUtils.cancelTimer();
                        view.onDisconnected();
                        break;
                    }
                    final Date savedDateTI = mNeedSyncDate.pollFirst();
                    int sizeTI = 0;
                    if (hourStepDetails != null && hourStepDetails.size() > 0) {
                        sizeTI = hourStepDetails.size();
                    }
                    // The copy list is made with sizeTI null slots because Collections.copy needs
                    // a destination at least as long as the source. The buffer is then set to null
                    // so that the next day's hour broadcasts start a new list while this thread
                    // saves the copy.
                    final List<HourStepDetail> toSaveDataTI = new ArrayList<HourStepDetail>(Arrays.asList(new HourStepDetail[sizeTI]));

                    if (hourStepDetails != null && hourStepDetails.size() > 0) {
                        Collections.copy(toSaveDataTI, hourStepDetails);
                        hourStepDetails.clear();
                        hourStepDetails = null;
                    }
                    // Saving runs off the looper thread, so hour broadcasts for the next day can
                    // arrive while this day is still being written.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < toSaveDataTI.size(); i++) {
                                saveSyncDataToDatabase(toSaveDataTI.get(i), savedDateTI);
                            }

                            UserInfoEntity userInfoEntity = UserInfoEntityManager.find();
                            float stepLength = 0;
                            if (userInfoEntity != null && userInfoEntity.getStepLength() != null) {
                                stepLength = Float.parseFloat(userInfoEntity.getStepLength());
                            }

                            // weight, height and the user id are parsed with no null check. A
                            // missing user or a bad number throws inside this thread, and then no
                            // finish message is sent.
                            JalmerelDBManager.getInstance(mContext).notifyDayStepDataChanged(Integer.parseInt(userInfoEntity.getId()), stepLength, Float.parseFloat(userInfoEntity.getWeight()), Float.parseFloat(userInfoEntity.getHeight()), savedDateTI, mHandler, true);
                            view.onTodaySyncFinish(savedDateTI);
                            DeviceDBManager.saveDayDeviceAndPlanData(savedDateTI);
                            saveWearTimes();
                            // Sent once this day's wear time is saved: the next day's request
                            // changes currentSyncDate and wearTimes, which saveWearTimes reads.
                            mHandler.sendEmptyMessage(SAVE_DAY_STEP_DETAIL_FINISH);

                            mHandler.sendEmptyMessage(100);
                        }
                    }
                    ).

                            start();
                    break;
                case "com.jalmerel.action_notify_receive_hour_step_detail":
                    // The buffer is created on the first hour of each day, because the success
                    // handlers set it to null.
                    if (hourStepDetails == null) {
                        hourStepDetails = new ArrayList<>();
                    }
                    HourStepDetail hourStepDetail = intent.getParcelableExtra("hour_step_detail");
                    DebugLog.w(hourStepDetail.toString());
                    HourStepInfo info = BaseDataTransferHelper.transferHourStepDetailToHourStepInfo(hourStepDetail);
                    hourStepDetails.add(hourStepDetail);
                    if (info != null && info.minuteStepInfos != null && info.minuteStepInfos.size() > 0) {
                        // Wear time counts each minute entry plus one per hour with data; an hour
                        // with 5 minute entries adds 6. Hours with no minute entries add nothing
                        // here.
                        wearTimes += (info.minuteStepInfos.size() + 1);
                    }
                    // The progress text names the date currently being synced.
                    view.onSyncStart(getSyncDataString());
                    break;
                case "com.jalmerel.action_notify_receive_hour_data":
                    // Older-format hour data is turned into the same detail type, so both success
                    // actions save one kind of list.
                    HourStepInfo hourStepInfo = (HourStepInfo) intent.getParcelableExtra("hour_data");
                    HourStepDetail stepDetail = BaseDataTransferHelper.transferHourStepInfoToHourStepDetail(hourStepInfo);
                    if (hourStepDetails == null) {
                        hourStepDetails = new ArrayList<>();
                    }
                    hourStepDetails.add(stepDetail);

                    // Adds the minute count plus one with no empty check, so an hour with no
                    // minute entries still adds 1.
                    wearTimes += ((hourStepInfo.minuteStepInfos.size()) + 1);

                    view.onSyncStart(getSyncDataString());
                    break;
                // Same steps as the detail-success case, but no command response is saved, and the
                // view's day callback runs after the two handler messages are sent.
                case "com.jalmerel.action_notify_receive_sync_data_success":
                    currentSyncDataIndex --;
                    mDevice = MyDeviceManager.findByIsDefault(true);
                    if (mNeedSyncDate == null || mNeedSyncDate.size() == 0 || mNeedSyncDate.getFirst() == null) {
                        toSyncData = false;
                        tipUtils.cancelTimer();
                        view.onDisconnected();
                        break;
                    }
                    final Date savedDate = mNeedSyncDate.pollFirst();
                    int size = 0;
                    if (hourStepDetails != null && hourStepDetails.size() > 0) {
                        size = hourStepDetails.size();
                    }
                    final List<HourStepDetail> toSaveData = new ArrayList<HourStepDetail>(Arrays.asList(new HourStepDetail[size]));
                    if (hourStepDetails != null && hourStepDetails.size() > 0) {
                        Collections.copy(toSaveData, hourStepDetails);
                        hourStepDetails.clear();
                        hourStepDetails = null;
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            UserInfoEntity userInfoEntity = UserInfoEntityManager.find();
                            float stepLength = 0;
                            if (userInfoEntity != null && userInfoEntity.getStepLength() != null) {
                                stepLength = Float.parseFloat(userInfoEntity.getStepLength());
                            }
                            // The synchronized save keeps minute inserts from overlapping when two
                            // days' threads run at once.
                            for (int i = 0; i < toSaveData.size(); i++) {
                                saveSyncDataToDatabase(toSaveData.get(i), savedDate);
                            }

                            JalmerelDBManager.getInstance(mContext).notifyDayStepDataChanged(Integer.parseInt(userInfoEntity.getId()), stepLength, Float.parseFloat(userInfoEntity.getWeight()), Float.parseFloat(userInfoEntity.getHeight()), savedDate, mHandler, true);
                            DeviceDBManager.saveDayDeviceAndPlanData(savedDate);
                            saveWearTimes();
                            mHandler.sendEmptyMessage(SAVE_DAY_STEP_DETAIL_FINISH);

                            mHandler.sendEmptyMessage(100);
                            view.onTodaySyncFinish(savedDate);
                        }
                    }
                    ).

                            start();
                    break;
                case "com.jalmerel.action_notify_found_device":
                    // Skipped entirely when the helper refuses home-page reconnects.
                    if(!helper.refuseHomePageReconnect()) {
                        BluetoothDevice device = intent.getParcelableExtra("device_info");
                        if (device != null) {
                            // A scan result for another address is ignored. A null device goes on
                            // to the time check.
                            if (!device.getAddress().toUpperCase().equals(getDeviceAddress())) {
                                return;
                            }
                        }
                        Date ds = new Date();
                        // Within 60,000 ms (one minute) of the sync request, the result leads to a
                        // reconnect and the sync stays active; after that the sync ends and no
                        // device is reported.
                        if (connectTime != null && ds.getTime() - connectTime.getTime() < 1000 * 60) {
                            DebugLog.w("断开时间小于2s，直接重连");
                            helper.connectDevice(getDeviceAddress());
                            return;
                        }
                        toSyncData = false;
                        tipUtils.cancelTimer();
                        view.onNoDeviceFound();
                    }
                    break;
                case "com.jalmerel.business.action_device_connected":
                    tipUtils.cancelTimer();
                    mDevice = MyDeviceManager.findByIsDefault(true);
                    // Only a pending sync continues. A connection made by initData alone does not
                    // start one, because toSyncData stays false.
                    if (toSyncData && mDevice != null) {
                        doSync();

                        view.onSyncStart(null);
                    }
                    break;
                case "com.jalmerel.action_notify_device_disconnected":
                    if(!helper.refuseHomePageReconnect()) {
                        DebugLog.w("disconnect");
                        Date d = new Date();
                        // Uses the same one-minute window from connectTime as the scan-result case
                        // before giving up and reporting the disconnect.
                        if (connectTime != null && (d.getTime() - connectTime.getTime() < 1000 * 60)) {
                            DebugLog.w("断开时间小于2s，直接重连");
                            helper.connectDevice(getDeviceAddress());
                            return;
                        }
                        toSyncData = false;
                        tipUtils.cancelTimer();
                        view.onDisconnected();
                    }
                    break;
            }
        }
    };

    /**
     * Every action the receiver handles must be added here, or its broadcasts never reach
     * onReceive.
     */
    private IntentFilter getIntentFilter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalmerel.business.action_device_connected");
        filter.addAction("com.jalmerel.action_notify_device_disconnected");
        filter.addAction("com.jalmerel.action_notify_receive_hour_data");
        filter.addAction("com.jalmerel.action_notify_receive_sync_data_success");
        filter.addAction("com.jalmerel.action_notify_found_device");
        filter.addAction("com.jalmerel.action_notify_receive_hour_step_detail");
        filter.addAction("com.jalmerel.action_notify_receive_sync_data_detail_success");
        filter.addAction("com.jalmerel.action_notify_receive_total_step");
        return filter;
    }

    /**
     * shutdown lets queued uploads finish but refuses new ones; the finish handler checks this
     * before it queues any.
     */
    public void destroy(){
        DebugLog.w("home fragment destroyed");
        broadcastManager.unregisterReceiver(receiver);
        broadcastManager = null;
        mContext = null;
        tipUtils.cancelTimer();
        mExecutor.shutdown();
    }

    /**
     * Stores the accumulated wear count for currentSyncDate on the default device: it updates the
     * day's row or creates one, then sends the same value to the server without checking the
     * result. It resets the count to zero for the next day.
     */
    private void saveWearTimes(){
        MyDeviceDailyData data = MyDeviceDailyDataManager.find(currentSyncDate,mDevice.getDeviceId());
        if(data == null){
            data = new MyDeviceDailyData(currentSyncDate,mDevice.getDeviceId());
        }
        data.setUseTime(wearTimes);
        MyDeviceDailyDataManager.insertOrReplace(data);
        DebugLog.i("save device wear times data = "+currentSyncDate+", times = "+wearTimes);
        DeviceNetManager.updateDeviceUseTime(currentSyncDate, mDevice.getDeviceId(), wearTimes, new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {

            }

            @Override
            public void onError() {

            }
        });
        wearTimes = 0;
    }

    /**
     * Builds one hour's raw record on currentSyncDate. Each minute slot holds 2000 when step is 0
     * and tag is 1; otherwise it holds step, plus 1000 when tag is not zero. For example, tag 1
     * and step 35 give 1035, and tag 0 and step 12 give 12. Minute values index the mins array
     * directly.
     */
    private BaseRawData hourStepInfoToBaseRawData(HourStepInfo info){
        BaseRawData data = new BaseRawData();
        data.setDate(new Date(currentSyncDate.getYear(),currentSyncDate.getMonth(),currentSyncDate.getDate(),info.hour,0));
        for(MinuteStepInfo minuteStepInfo : info.minuteStepInfos){
            int step = minuteStepInfo.step;
            int mode = minuteStepInfo.tag;
            if(step == 0&&mode == 1){
                data.mins[minuteStepInfo.minute] = 2000;
            }else {
                data.mins[minuteStepInfo.minute] = (mode == 0 ? 0 : 1000) + step;
            }
        }
        data.formatString();
        return data;
    }

    /**
     * Hours received for the date being synced; null between days.
     */
    private List<HourStepDetail> hourStepDetails;
    /**
     * Single worker thread created in init and shut down in destroy, so queued uploads run one
     * after another.
     */
    private ExecutorService mExecutor;
    SourceDeviceCmdData deviceCmdDat = new SourceDeviceCmdData();


    /**
     * Returns the default device's MAC id, or null when no such device or MAC exists. Callers
     * compare it with scan results or pass it to connectDevice.
     */
    private String getDeviceAddress() {
        MyDevice device = MyDeviceManager.findByIsDefault(true);
        if (device != null&&device.getMacId() !=null) {
            return device.getMacId();
        }
        return null;
    }


    /**
     * Writes one MinutesStepDetail row per minute entry of the hour, dated with the given day as
     * yyyy-MM-dd rather than with currentSyncDate. synchronized serializes the saving threads of
     * different days on this instance.
     */
    private synchronized void saveSyncDataToDatabase(HourStepDetail hourStepDetail, Date day) {
        UserInfoEntity userInfoEntity = UserInfoEntityManager.find();
        int mUserId = Integer.parseInt(userInfoEntity.getId());
        for (int i = 0; i < hourStepDetail.minuteStepDetails.size(); i++) {
            MinutesStepDetail minutesStepDetail = new MinutesStepDetail();
            minutesStepDetail.setUserId(mUserId);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String time = simpleDateFormat.format(day.getTime());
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

            // Distance and calories use the run formula when run steps are at least walk steps, so
            // ties, including 0 and 0, use the run formula. Run 30 and walk 10 give 40 steps on
            // the run formula.
            int totalSteps = minutesStepDetail.getRun() + minutesStepDetail.getWalk();
            float distance, calories;

            if (minutesStepDetail.getRun() >= minutesStepDetail.getWalk()) {
                distance = (float) BodyStrengthUtil.getRunDistance(
                        mContext, totalSteps);
                calories = (float) BodyStrengthUtil
                        .getCalorieWithRun(distance);
            } else {
                distance = (float) BodyStrengthUtil.getWalkDistance(
                        totalSteps);
                calories = (float) BodyStrengthUtil
                        .getCalorieWithWalk(distance);
            }
            minutesStepDetail.setDistance(distance);
            minutesStepDetail.setCalories(calories);

            JalmerelDBManager.getInstance(BusinessApp.getAppContext()).insertMinutesStepDetail(minutesStepDetail);
        }

    }

    /**
     * Only clears the flag, so a later connect broadcast will not start doSync; requests already
     * sent still finish and are saved.
     */
    public void stopSync(){
        toSyncData = false;
    }

    public String getTip() {
        return tipUtils.getTip();
    }

    /**
     * Builds the progress text from resource strings with the one-based month and the day of
     * month, for example 6 and 10.
     */
    private String getSyncDataString(){
        String title = mContext.getString(R.string.home_step_sync)+ (currentSyncDate.getMonth()+1)+mContext.getString(R.string.home_step_month)+currentSyncDate.getDate()+mContext.getString(R.string.home_step_day)+mContext.getString(R.string.home_step_data);
        return title;
    }

    /**
     * Fetches server records from startDay minus days to startDay; for startDay day 10 and 7 days,
     * the range is day 3 to day 10. Both the request and the result handling run on single-use
     * executors that are shut down right after submission, and shutdown still lets the submitted
     * task run.
     */
    void downloadData(final Date startDay, final int days) {
        ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Calendar c = Calendar.getInstance();
                c.setTime(startDay);
                c.set(Calendar.DATE, c.get(Calendar.DATE) - days);
                final Date endDay = c.getTime();
                SyncNetManager.downDeiceData2(new SimpleDateFormat("yyyy-MM-dd").format(endDay),
                        new SimpleDateFormat("yyyy-MM-dd").format(startDay), new CommOkhttpCallBack<Object>() {


                            @Override
                            public void onSuccess(final ResultEntity<Object> re,
                                                  int arg1) {
                                ExecutorService executor = Executors
                                        .newFixedThreadPool(1);
                                executor.execute(new Runnable() {

                                    @Override
                                    public void run() {
                                        Date now = new Date();
                                        int userId = 0;
                                        // A non-200 code or null data, or an exception in the loop
                                        // below, reports onDownoadDataFail to the view.
                                        if (re.getCode() == 200
                                                && re.getData() != null) {
                                            try {
                                                UserInfoEntity userInfoEntity = UserInfoEntityManager.find();
                                                float stepLength = 0;
                                                if (userInfoEntity != null && userInfoEntity.getStepLength() != null) {
                                                    stepLength = Float
                                                            .parseFloat(userInfoEntity.getStepLength());
                                                }
                                                float weight;
                                                weight = Float.parseFloat(userInfoEntity.getWeight());
                                                float height;
                                                height = Float.parseFloat(userInfoEntity.getHeight());

                                                userId = Integer.parseInt(userInfoEntity.getId());
                                                // Writes a user-data row for startDay and each of
                                                // the days-1 days before it; with 7 days that is
                                                // days 10 down to 4, so the range's first day gets
                                                // no row.
                                                for (int i = 0; i < days; i++){
                                                    Calendar c = Calendar.getInstance();
                                                    c.setTime(startDay);
                                                    c.set(Calendar.DATE, c.get(Calendar.DATE) - i);
                                                    Date saveDate = c.getTime();
                                                    JalmerelDBManager.getInstance(mContext)
                                                            .insertUserDataInfo(
                                                                    userId,
                                                                    saveDate,
                                                                    now.getTime(),
                                                                    now.getTime());
                                                }
                                                // Each array element holds its day as a JSON string
                                                // under "snapshotJson", which is parsed a second
                                                // time into a SnapShotDay.
                                                JSONArray jsonArray = JSONArray.parseArray(re
                                                        .getData().toString());
                                                int size = jsonArray.size();
                                                for (int i = 0; i < size; i++) {
                                                    JSONObject jsonObj = jsonArray
                                                            .getJSONObject(i);
                                                    String snapshotJson = jsonObj
                                                            .getString("snapshotJson");

                                                    SnapShotDay snapShotDay = JSON
                                                            .parseObject(snapshotJson,
                                                                    SnapShotDay.class);
                                                    List<SnapShotSegment> segments = snapShotDay
                                                            .getTimesData();
                                                    for (SnapShotSegment segment : segments) {
                                                        List<SnapShotMinutes> minutes = segment
                                                                .getMiniArr();
                                                        for (SnapShotMinutes m : minutes) {
                                                            MinutesStepDetail minutesStepDetail = toMinutesStepDetail(
                                                                    userId, m);
                                                            JalmerelDBManager.getInstance(mContext)
                                                                    .insertMinutesStepDetail(
                                                                            minutesStepDetail);
                                                        }

                                                    }

                                                    // After a day's minutes are inserted, its totals are
                                                    // recomputed for the snapshot's record date, with no
                                                    // handler and false, unlike the BLE sync path.
                                                    JalmerelDBManager.getInstance(mContext).notifyDayStepDataChanged(userId, stepLength, weight, height,
                                                            new SimpleDateFormat("yyyy-MM-dd").parse(snapShotDay.getRecordDate(),
                                                                    new ParsePosition(0)),
                                                            null, false);

                                                }
                                                view.onDownloadDataSuccess();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                view.onDownoadDataFail();
                                            }
                                        } else {
                                            view.onDownoadDataFail();
                                        }
                                    }
                                });
                                executor.shutdown();

                            }


                            @Override
                            public void onError() {
                                // A request failure reports to the view from the network
                                // callback's thread.
                                view.onDownoadDataFail();
                            }
                        });
            }
        });
        executor.shutdown();

    }

    /**
     * Converts one server minute into a local row. When run and walk are both zero, stepNum is
     * split: 1000 or more means run steps after subtracting 1000, so 1035 gives run 35, and less
     * means walk steps, so 12 gives walk 12. This changes the given SnapShotMinutes in place.
     */
    private MinutesStepDetail toMinutesStepDetail(int userId,
                                                  SnapShotMinutes minute) {
        MinutesStepDetail detail = new MinutesStepDetail();
        if (minute.getRun() == 0 && minute.getWalk() == 0) {
            if (minute.getStepNum() >= 1000) {
                minute.setRun(minute.getStepNum() - 1000);
            } else {
                minute.setWalk(minute.getStepNum());
            }
        }
        float calories;
        float distance;
        int totalSteps = minute.getRun() + minute.getWalk();
        // Same dominant-mode rule as saveSyncDataToDatabase: run at least walk uses the run
        // formula.
        if (minute.getRun() >= minute.getWalk()) {
            distance = (float) BodyStrengthUtil.getRunDistance(
                    mContext, totalSteps);
            calories = (float) BodyStrengthUtil
                    .getCalorieWithRun(distance);
        } else {
            distance = (float) BodyStrengthUtil
                    .getWalkDistance(totalSteps);
            calories = (float) BodyStrengthUtil
                    .getCalorieWithWalk(distance);
        }
        // The date, hour and minute all come from the minute's own timestamp, parsed as yyyy-MM-dd
        // HH:mm:ss, not from the requested range.
        Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(minute.getTime(),
                new ParsePosition(0));
        detail.setUserId(userId);
        detail.setDate(new SimpleDateFormat("yyyy-MM-dd").format(time));
        detail.setHour(time.getHours());
        detail.setMinutes(time.getMinutes());
        detail.setRun(minute.getRun());
        detail.setWalk(minute.getWalk());
        detail.setFrontFoot(minute.getFont());
        detail.setMiddleFoot(minute.getMid());
        detail.setBackFoot(minute.getBack());
        detail.setInner(minute.getInner());
        detail.setNormal(minute.getNormal());
        detail.setOuter(minute.getOuter());
        detail.setDistance(distance);
        detail.setCalories(calories);
        return detail;

    }
}
