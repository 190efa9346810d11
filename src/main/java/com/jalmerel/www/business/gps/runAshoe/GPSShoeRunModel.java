/*
 * Tracks one GPS run made with a paired shoe. The screen passes the running distance in metres to
 * setDistance and the elapsed seconds to setDurationSeconds. Each duration tick recomputes
 * per-minute cadence and speed, five-minute gait blocks, display strings, calories, per-kilometre
 * pace with voice prompts, and step length. A local broadcast receiver registered in init()
 * handles shoe connection events and step counts, forwards gait data to the IGPSShoeRunModel view,
 * and buckets steps by wall-clock hour and minute. The calls run in the order init, onStart (which
 * fetches the BLE service), startGAIT, the ticks, stopGAIT, then uploadGPS or persistentToDB, and
 * finally destroy.
 */
package com.jalmerel.www.business.gps.runAshoe;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.BaseRawData;
import com.jalmerel.db.base.bean.GPSRunningDetailDataEntity;
import com.jalmerel.db.base.bean.GPSRunningRecordEntity;
import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.bean.MyDeviceDailyData;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.GPSRunningDetailDataEntityManager;
import com.jalmerel.db.base.model.GPSRunningRecordEntityManager;
import com.jalmerel.db.base.model.MyDeviceDailyDataManager;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.db.base.util.BodyStrengthUtil;
import com.jalmerel.icomwellble.bluetooth.BLEService;
import com.jalmerel.icomwellble.entity.GaitStepInfo;
import com.jalmerel.icomwellble.entity.HourStepDetail;
import com.jalmerel.icomwellble.entity.HourStepInfo;
import com.jalmerel.icomwellble.entity.MinuteStepDetail;
import com.jalmerel.icomwellble.entity.MinuteStepInfo;
import com.jalmerel.icomwelldb.JalmerelDBManager;
import com.jalmerel.icomwelldb.entity.MinutesStepDetail;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.record.shoeDetail.model.FiveArr;
import com.jalmerel.www.business.gps.run.model.PaceArrayEntity;
import com.jalmerel.www.business.home.DeviceDBManager;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.net.GPSRunNetManager;
import com.jalmerel.www.net.UserNetManager;
import com.jalmerel.shoespedometer.utils.JSONUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Not thread-safe: the broadcast receiver and the duration ticks both mutate the same counters,
 * and saveSyncDataToDatabase reads hourStepDetailArrayList from a worker thread.
 */
public class GPSShoeRunModel {
    private Context mContext;

    /**
     * Total run distance in metres as last given to setDistance; mileage holds the same value in
     * kilometres.
     */
    private float distance;
    private int durationSeconds;
    private String startTime;
    private int exerciseTime;
    private float mileage;
    private float calorie;
    /**
     * Average pace in seconds per kilometre, capped at 5999 by calShowData.
     */
    private int avgPace;
    private float avgSpeed;
    /**
     * These JSON strings start as an empty array so an upload or save made before any data arrives
     * still sends valid JSON.
     */
    private String locationArrJson = "[]";
    private String paceArrJson = "[]";
    private int picNum;
    /**
     * Defaults to 1 in the constructor; init() sets runType to 2.
     */
    private int type;
    private int mapType;
    private int runType;
    private String deviceId;
    private BLEHelper mBleHelper;
    private BLEService mService;
    private MyDevice mDevice;

    private String distanceStr;
    private String distanceDescStr;
    private String distanceUnitStr;
    private String speedStr;
    private String speedDescStr;
    private String timeStr;
    private String paceStr;
    private String soundStr;
    private String shoeImage;

    private int front = 0;    //前掌
    private int mid = 0;    //中足
    private int back = 0;    //后跟
    private int inner = 0;    //内八
    private int outer = 0;    //外八
    private int normal = 0;    //正常
    private int step = 0;    //总步数
    private int maxStep;    //最大频率
    private int avgStep;    //平均频率

    private String bupinArrJson = "[]";
    /**
     * One cadence value is added per elapsed minute, and one more at stop for a trailing partial
     * minute; bupinArrJson is its serialized copy.
     */
    private ArrayList<Integer> buPinArr;
    private String speedArrJson = "[]";
    /**
     * One speed value in km/h per minute, built from tmpMiniDistance the same way as buPinArr.
     */
    private ArrayList<Float> speedArr;
    private String fiveArrJson = "[]";
    //实时步频
    private int tmpMiniStep;
    /**
     * Metres covered since the last per-minute record; setDistance adds to it and calStep clears
     * it.
     */
    private float tmpMiniDistance;

    /**
     * Whole minutes already written to buPinArr and speedArr; calStep compares it with
     * durationSeconds / 60.
     */
    private int minites;
    private int innerFive = 0;
    private int normalFive = 0;
    private int outerFive = 0;
    private int frontFive = 0;
    private int allFive = 0;
    /**
     * The *Five counters collect gait counts for the current five-minute block; calStep snapshots
     * them into fiveArrList and zeroes them, and allFive collects the metatarsus (mid-foot) count.
     */
    private int backFive = 0;
    private int sumStepFive = 0;
    private int runStepFive = 0;
    private List<FiveArr> fiveArrList = new ArrayList<>();
    /**
     * Number of five-minute blocks already snapshotted.
     */
    private int fiveArrCount = 0;

    private boolean isRunning;//是否在跑步的中间
    private String preStartTime;
    private int preDuration;

    private long fristTime = 0;  //卡路里计算的开始时间
    private float fristDistance = 0;  //卡路里计算的开始距离
    private long peisu_time_start = 0; //配速每公里的开始时间
    private float peisu_fristDistance = 0;  //配速每公里的开始距离
    private ArrayList<String> soundTypeArr;
    /**
     * The *_pre counters collect steps and strike counts since the last kilometre checkpoint, and
     * calPeisu clears them.
     */
    private int bupin_pre = 0;
    private int font_pre = 0;
    private int mid_pre = 0;
    private int back_pre = 0;

    private float preDistance;//前一个时间片来的距离
    /**
     * Last cumulative run and walk counts reported by the shoe; each broadcast is turned into a
     * delta against these.
     */
    private int preTiRunStep = 0;//前一个时间片来的跑步步数
    private int preTiWalkStep = 0;//前一个时间片来的走路步数

    private boolean isAbove30 = false;
    private long stepLength_time_start = 0; //每公里的开始时间
    private float stepLength_fristDistance = 0;  //每公里的开始距离
    private int preStepCount = 0;//上一次计算步长时的总步数
    /**
     * One PaceArrayEntity per completed kilometre; persistentToDB serializes it into paceArrJson.
     */
    private ArrayList<PaceArrayEntity> peisuArr = new ArrayList<>();
    /**
     * Accepted per-kilometre step lengths in centimetres; their integer mean becomes the user's
     * step length.
     */
    private ArrayList<Integer> stepLengthArr = new ArrayList<>();


    /**
     * -1 means no hour or minute bucket has started yet; saveTiData writes nothing while hour is
     * -1.
     */
    private int hour = -1;
    private int mini = -1;
    private int miniWalk;
    private int miniRun;
    /**
     * Minute maps for the current hour, each with the keys mini, tag, step, walk and run, added by
     * addMinute.
     */
    private List<Map> hourStepArr = new ArrayList<>();
    /**
     * "H" yields the local hour 0–23 and "m" the minute 0–59, used to bucket shoe counts by
     * wall-clock time.
     */
    SimpleDateFormat hourDateFormat = new SimpleDateFormat("H");
    SimpleDateFormat miniDateFormat = new SimpleDateFormat("m");
    /**
     * Grows by one entry per saved hour and is never cleared, so every saveTiData call writes all
     * hours of this run again together with today's stored data.
     */
    private ArrayList<BaseRawData> baseRawDatas = new ArrayList<>();
    private List<BaseRawData> oldRawDatas;
    /**
     * Minutes of wear added by saveTiData and written out, then zeroed, by saveWearTimes.
     */
    private int wearTimes = 0;
    private ArrayList<HourStepDetail> hourStepDetailArrayList = new ArrayList<>();

    private LocalBroadcastManager broadcastManager;

    private boolean isUpdateFirmware;

    private IGPSShoeRunModel view;

    /**
     * The constructor only prepares collections; init() must run before any BLE or device method,
     * because it sets mDevice and registers the receiver.
     */
    public GPSShoeRunModel(Context mContext, IGPSShoeRunModel view) {
        this.mContext = mContext;
        this.view = view;
        mBleHelper = BLEHelper.INSTANCE;
        buPinArr = new ArrayList<>();
        speedArr = new ArrayList<>();
        soundTypeArr = new ArrayList<>();
        type = 1;
    }

    public void init() {
        // mDevice stays null when no default device exists; startGAIT, stopGAIT, sendStartCmd and
        // saveWearTimes then dereference it.
        mDevice = MyDeviceManager.findByIsDefault(true);
        broadcastManager = LocalBroadcastManager.getInstance(mContext);
        broadcastManager.registerReceiver(receiver, getIntentFilter());
        if (null != mDevice) {
            deviceId = String.valueOf(mDevice.getDeviceId());
            shoeImage = mDevice.getShoesImage();
        }
        runType = 2;
        // Starts in the stopped state, so a connection made before startGAIT sends REOF rather
        // than a start command.
        isGAITStop = true;
    }

    public void destroy() {
        // The mContext check makes a second destroy() a no-op, since the first one nulls mContext
        // after unregistering.
        if (mContext != null) {
            broadcastManager.unregisterReceiver(receiver);
            mContext = null;
        }
    }

    /**
     * Recomputes the averages and all display strings from distance, durationSeconds and calorie,
     * and raises goal prompts. Example: 2500 m in 900 s gives a speed of 2.5 / 0.25 = 10.00 km/h
     * and a pace of 900 / 2.5 = 360 s, shown as 06'00".
     */
    public void calShowData() {
        // Cleared on every call, so getSoundStr returns text only when this tick raised a prompt
        // that had not already been played.
        soundStr = "";

        float speed_fact;//平均速度
        int peiSpeed;//平均配速
        // A zero distance or duration would divide by zero, so both averages read 0 until the
        // first metre and the first second.
        if (distance == 0 || durationSeconds == 0) {
            speed_fact = 0;
            peiSpeed = 0;
        } else {
            speed_fact = (distance / 1000) / ((float) durationSeconds / 3600);
            peiSpeed = (int) (durationSeconds / (distance / 1000));
        }

        // 5999 s formats as 99'59", which keeps the minutes field of paceStr at two digits.
        if (peiSpeed > 5999) {
            peiSpeed = 5999;
        }

        avgPace = peiSpeed;
        avgSpeed = speed_fact;

        // The goal comes from preferences: 100 is a free run, 101 a distance target in km, 102 a
        // time target in minutes, and 103 a calorie target. Any other value updates only timeStr
        // and paceStr.
        int targetType = (int) SPUtils.getValue(BusinessApp.getAppContext(), "SP_GPS_SETTING_TYPE", 100);
        String targetValue = (String) SPUtils.getValue(BusinessApp.getAppContext(), "SP_GPS_SETTING_VALUE", "0");
        switch (targetType) {
            case 100:
                // The free-run case leaves distanceDescStr as it was.
                distanceStr = String.format("%.2f", distance / 1000);
                speedStr = String.format("%.2f", speed_fact);

                distanceUnitStr = "公里";
                if (mContext != null) {
                    speedDescStr = mContext.getString(R.string.gps_running_speed_desc);
                }
                break;
            case 101://剩余距离
                // The target is given in km and compared in metres. Example: "5" becomes 5000, and
                // at 4600 m the remaining 400 m is under 500, which triggers the "almost there"
                // prompt.
                float targetDistance = Float.parseFloat(targetValue) * 1000;
                float offsetDistance;
                if (targetDistance - distance > 0) {
                    offsetDistance = targetDistance - distance;
                } else {
                    offsetDistance = 0;
                }
                if (offsetDistance <= 0) {
                    distanceStr = "目标完成";
                    soundStr = "叮叮-太棒了，顺利完成目标";
                    checkSoundIsPlay();
                } else {
                    distanceStr = String.format("%.2f", offsetDistance / 1000.0);
                    if (offsetDistance < 500) {
                        soundStr = "你就快成功了，再加把劲";
                        checkSoundIsPlay();
                    }
                }
                distanceDescStr = mContext.getString(R.string.gps_running_remain_distance);
                distanceUnitStr = "";

                speedStr = String.format("%.2f", distance / 1000);
                speedDescStr = mContext.getString(R.string.gps_running_distance_desc);
                break;
            case 102://剩余时间
                // The target is given in minutes. Example: "30" becomes 1800 s, and at 1650 s the
                // screen shows 00:02:30 and the prompt fires because 150 < 180.
                int targetMinites = Integer.parseInt(targetValue) * 60;
                int offsetSeconds;
                if (targetMinites - durationSeconds > 0) {
                    offsetSeconds = targetMinites - durationSeconds;
                } else {
                    offsetSeconds = 0;
                }

                if (offsetSeconds <= 0) {
                    distanceStr = "目标完成";
                    soundStr = "叮叮-太棒了，顺利完成目标";
                    checkSoundIsPlay();
                } else {
                    distanceStr = String.format("%02d:%02d:%02d", offsetSeconds / 3600, (offsetSeconds % 3600) / 60, offsetSeconds % 60);
                    if (offsetSeconds < 60 * 3) {
                        soundStr = "你就快成功了，再加把劲";
                        checkSoundIsPlay();
                    }
                }
                distanceDescStr = mContext.getString(R.string.gps_running_remain_time);
                distanceUnitStr = "";

                speedStr = String.format("%.2f", distance / 1000);
                speedDescStr = mContext.getString(R.string.gps_running_distance_desc);
                break;
            case 103://剩余卡路里
                // The calorie gap is compared as whole units, so fractional calories are dropped;
                // the prompt fires when fewer than 50 remain.
                int targetCal = Integer.parseInt(targetValue);
                int offsetCalorie;
                if (targetCal - (int) calorie > 0) {
                    offsetCalorie = targetCal - (int) calorie;
                } else {
                    offsetCalorie = 0;
                }
                if (offsetCalorie <= 0) {
                    distanceStr = "目标完成";
                    soundStr = "叮叮-太棒了，顺利完成目标";
                    checkSoundIsPlay();
                } else {
                    distanceStr = String.format("%d", offsetCalorie);
                    if (offsetCalorie < 50) {
                        soundStr = "你就快成功了，再加把劲";
                        checkSoundIsPlay();
                    }
                }
                distanceDescStr = mContext.getString(R.string.gps_running_remain_cal);
                distanceUnitStr = "";

                speedStr = String.format("%.2f", distance / 1000);
                speedDescStr = mContext.getString(R.string.gps_running_distance_desc);
                break;
        }

        timeStr = String.format("%02d:%02d:%02d", durationSeconds / 3600, (durationSeconds % 3600) / 60, durationSeconds % 60);
        paceStr = String.format("%02d'%02d\"", peiSpeed / 60, peiSpeed % 60);
    }

    /**
     * Saves locally first with isUpdate 0, so the run survives a failed request, then uploads.
     * That first save also rebuilds paceArrJson from peisuArr before the upload arguments are
     * read.
     */
    public void uploadGPS() {
        persistentToDB();//先保存到数据库
        String userId = (String) SPUtils.getValue(BusinessApp.getAppContext(), "login_userId", "");
        GPSRunNetManager.uploadGPSRunningRecordData(userId, startTime, exerciseTime, mileage, calorie, avgPace, avgSpeed,
                locationArrJson, paceArrJson, picNum, type, mapType, runType, deviceId, front, mid, back, inner, outer, normal,
                step, bupinArrJson, speedArrJson, fiveArrJson, new CommOkhttpCallBack<JSONObject>() {

                    @Override
                    public void onSuccess(ResultEntity<JSONObject> re, int reqCode) {
                        // A 200 response with data counts as success even when gpsRecordId is not
                        // positive; in that case the rows are not rewritten with the server id.
                        if (re.getCode() == 200 && re.getData() != null) {
                            int gpsRecordId = re.getData().getIntValue("gpsRecordId");
                            if (gpsRecordId > 0) {
                                GPSRunningDetailDataEntity detaiEentity = new GPSRunningDetailDataEntity();
                                detaiEentity.setGpsRecordId(gpsRecordId);
                                detaiEentity.setStartTime(startTime);
                                detaiEentity.setLocationArrJson(locationArrJson);
                                detaiEentity.setPaceArrJson(paceArrJson);
                                detaiEentity.setBupinArr(bupinArrJson);
                                detaiEentity.setSpeedArr(speedArrJson);
                                detaiEentity.setFiveArr(fiveArrJson);
                                // On success both rows are written again carrying the server id
                                // and isUpdate 1.
                                detaiEentity.setIsUpdate(1);
                                detaiEentity.setFront(front);
                                detaiEentity.setMid(mid);
                                detaiEentity.setBack(back);
                                detaiEentity.setInner(inner);
                                detaiEentity.setNormal(normal);
                                detaiEentity.setOuter(outer);
                                detaiEentity.setStep(step);
                                if (deviceId != null) {
                                    detaiEentity.setDeviceId(Integer.parseInt(deviceId));
                                }
                                detaiEentity.setShoesImage(shoeImage);
                                GPSRunningDetailDataEntityManager.insertOrReplace(detaiEentity);


                                GPSRunningRecordEntity recordEntitys = new GPSRunningRecordEntity();
                                recordEntitys.setGpsRecordId(gpsRecordId);
                                recordEntitys.setStartTime(startTime);
                                recordEntitys.setExerciseTime(exerciseTime);
                                recordEntitys.setMileage(mileage);
                                recordEntitys.setCalorie(calorie);
                                recordEntitys.setAvgPace(avgPace);
                                recordEntitys.setAvgSpeed(avgSpeed);
                                recordEntitys.setMapType(mapType);
                                recordEntitys.setType(type);
                                recordEntitys.setRunType(runType);
                                recordEntitys.setIsUpdate(1);
                                GPSRunningRecordEntityManager.insertOrReplace(recordEntitys);
                            }
                            uploadGPSRecordComplete(true);
                        } else {
                            // Any other response code, or a missing body, saves with isUpdate 0
                            // again and reports failure to the view.
                            persistentToDB();//先保存到数据库
                            uploadGPSRecordComplete(false);
                        }
                    }

                    @Override
                    public void onError() {
                        persistentToDB();//先保存到数据库
                        uploadGPSRecordComplete(false);
                    }
                });
    }

    /**
     * Removes record rows whose start time matches this run; detail rows are left in place.
     */
    public void delCacheData() {
        GPSRunningRecordEntityManager.deleteAllByStartTime(startTime);
    }

    /**
     * Writes one detail row and one summary row from the current fields with isUpdate 0;
     * paceArrJson is always regenerated from peisuArr here, which overrides any value set through
     * setPaceArrJson.
     */
    public void persistentToDB() {
        paceArrJson = JSON.toJSONString(peisuArr);

        GPSRunningDetailDataEntity detaiEentity = new GPSRunningDetailDataEntity();
        detaiEentity.setStartTime(startTime);
        detaiEentity.setLocationArrJson(locationArrJson);
        detaiEentity.setPaceArrJson(paceArrJson);
        detaiEentity.setBupinArr(bupinArrJson);
        detaiEentity.setSpeedArr(speedArrJson);
        detaiEentity.setFiveArr(fiveArrJson);
        detaiEentity.setIsUpdate(0);
        detaiEentity.setFront(front);
        detaiEentity.setMid(mid);
        detaiEentity.setBack(back);
        detaiEentity.setInner(inner);
        detaiEentity.setNormal(normal);
        detaiEentity.setOuter(outer);
        detaiEentity.setStep(step);
        // deviceId must be numeric when present, because Integer.parseInt throws on any other
        // text.
        if (deviceId != null) {
            detaiEentity.setDeviceId(Integer.parseInt(deviceId));
        }
        detaiEentity.setShoesImage(shoeImage);
        GPSRunningDetailDataEntityManager.insertOrReplace(detaiEentity);

        GPSRunningRecordEntity recordEntitys = new GPSRunningRecordEntity();
        recordEntitys.setStartTime(startTime);
        recordEntitys.setExerciseTime(exerciseTime);
        recordEntitys.setMileage(mileage);
        recordEntitys.setCalorie(calorie);
        recordEntitys.setAvgPace(avgPace);
        recordEntitys.setAvgSpeed(avgSpeed);
        recordEntitys.setMapType(mapType);
        recordEntitys.setType(type);
        recordEntitys.setRunType(runType);
        recordEntitys.setIsUpdate(0);
        GPSRunningRecordEntityManager.insertOrReplace(recordEntitys);
    }

    /**
     * isGAITStart makes repeated calls harmless until stopGAIT or a disconnect clears it. onStart
     * must have run first, or mService stays null and only a warning is logged.
     */
    public void startGAIT() {
        if (!isGAITStart) {
            isGAITStart = true;
            if (isGAITStop) {
                isGAITStop = false;
            }
            if (mService == null) {
                DebugLog.w("service is null");
            } else {
                if (!mBleHelper.ifDeviceConnected()) {
                    // When the shoe is not connected, the start command is sent later by the
                    // device_connected broadcast, because isGAITStop is already false.
                    mBleHelper.connectDevice(mDevice.getMacId());
                } else {
                    sendStartCmd();
                    view.onConnected();
                }
            }
        }
    }

    public void connectDevice() {
        if (mService == null) {
            DebugLog.w("service is null");
        } else {
            if (!mBleHelper.ifDeviceConnected()) {
                mBleHelper.connectDevice(mDevice.getMacId());
            }
        }
    }

    private void sendStartCmd() {
        // Only the two chip names here use the gait measurement command; every other chip gets the
        // real-time measurement command.
        if (mDevice.getChip().equalsIgnoreCase("NORDIC") || mDevice.getChip().equalsIgnoreCase("DU3612S")) {
            mService.startGaitMeasure();
        } else {
            mService.startRealMeasure();
        }
    }

    /**
     * Marks the run stopped and asks the shoe to end measuring. It then flushes a partial minute,
     * a partial five-minute block and the current hour, and starts the background sync.
     */
    public void stopGAIT() {
        isGAITStop = true;
        isGAITStart = false;
        if (mService == null) {
            DebugLog.w("service is null");
        } else {
            if (!mBleHelper.ifDeviceConnected()) {
                // After a reconnect, the device_connected handler sends REOF because isGAITStop is
                // now true.
                mBleHelper.connectDevice(mDevice.getMacId());
            } else {
                mService.sendREOF();
            }
        }


        DebugLog.v("stopGAIT durationSeconds = " + durationSeconds);
        //实时步频
        if (durationSeconds % 60 > 0) {
            buPinArr.add(tmpMiniStep);
            bupinArrJson = JSONUtils.toJSON(buPinArr);

            speedArr.add(tmpMiniDistance / 1000 * 60);
            speedArrJson = JSONUtils.toJSON(speedArr);
        }

        // The partial block keeps its counters unchanged, so fiveArrList ends with the leftover
        // minutes of the run.
        if (durationSeconds % 300 > 0) {
            fiveArrList.add(new FiveArr(frontFive, backFive, innerFive, outerFive, runStepFive, sumStepFive, allFive, normalFive));
            fiveArrJson = JSONUtils.toJSON(fiveArrList);
        }

        saveTiData();
        saveSyncDataToDatabase();
    }

    /**
     * Fetches the BLE service from the helper; startGAIT, connectDevice and stopGAIT do nothing
     * useful until this has run.
     */
    public void onStart() {
        mService = mBleHelper.getBleService();
    }

    /**
     * Adds one gait sample to four scopes at once: the current minute (tmpMiniStep), the current
     * kilometre (*_pre), the whole-run totals, and the current five-minute block.
     */
    public void setGaitStepInfo(GaitStepInfo gaitData) {
        tmpMiniStep += (gaitData.walk + gaitData.run);
        bupin_pre += (gaitData.walk + gaitData.run);
        font_pre += gaitData.foreFoot;
        mid_pre += gaitData.metatarsus;
        back_pre += gaitData.heel;

        step += (gaitData.walk + gaitData.run);
        inner += gaitData.neiba;
        normal += gaitData.ba_normal;
        outer += gaitData.waiba;

        front += gaitData.foreFoot;
        mid += gaitData.metatarsus;
        back += gaitData.heel;

        innerFive += gaitData.neiba;
        normalFive += gaitData.ba_normal;
        outerFive += gaitData.waiba;

        frontFive += gaitData.foreFoot;
        allFive += gaitData.metatarsus;
        backFive += gaitData.heel;

        sumStepFive += (gaitData.walk + gaitData.run);
        runStepFive += gaitData.run;
    }

    /**
     * Closes the minute in progress into the hour's buckets. A minute is tagged 1 when run steps are
     * at least walk steps, so a minute with no steps at all is tagged 1.
     */
    private void addMinute() {
        Map<String, Integer> map = new HashMap<>();
        map.put("mini", mini);
        map.put("tag", (miniRun >= miniWalk) ? 1 : 0);
        map.put("step", miniRun + miniWalk);
        map.put("walk", miniWalk);
        map.put("run", miniRun);
        hourStepArr.add(map);
    }

    /**
     * Turns the hour's minute buckets into two forms. HourStepDetail is kept for
     * saveSyncDataToDatabase, and HourStepInfo is encoded as BaseRawData and merged with today's
     * stored raw data.
     */
    private void saveTiData() {

        if (hour != -1) {
            HourStepDetail hourStepDetail = new HourStepDetail();
            hourStepDetail.hour = hour;

            List<MinuteStepDetail> minuteStepInfos = new ArrayList<>();
            for (Map map : hourStepArr) {
                MinuteStepDetail minuteStepDetail = new MinuteStepDetail();
                // addMinute always fills every key, so these null checks only matter for maps from
                // elsewhere; walk is also stored as ba_normal, and run as metatarsus.
                if (null != map.get("mini")) {
                    minuteStepDetail.minute = (Integer) map.get("mini");
                }
                if (null != map.get("walk")) {
                    minuteStepDetail.walk = (Integer) map.get("walk");
                    minuteStepDetail.ba_normal = (Integer) map.get("walk");
                }
                if (null != map.get("run")) {
                    minuteStepDetail.run = (Integer) map.get("run");
                    minuteStepDetail.metatarsus = (Integer) map.get("run");
                }
                minuteStepInfos.add(minuteStepDetail);
            }
            hourStepDetail.minuteStepDetails = minuteStepInfos;
            hourStepDetailArrayList.add(hourStepDetail);

            HourStepInfo hourStepInfo = new HourStepInfo();
            hourStepInfo.hour = hour;
            List<MinuteStepInfo> minuteStepInfoList = new ArrayList<>();
            for (Map map : hourStepArr) {
                MinuteStepInfo minuteStepInfo = new MinuteStepInfo();
                if (null != map.get("mini")) {
                    minuteStepInfo.minute = (Integer) map.get("mini");
                }
                if (null != map.get("tag")) {
                    minuteStepInfo.tag = (Integer) map.get("tag");
                }
                if (null != map.get("step")) {
                    minuteStepInfo.step = (Integer) map.get("step");
                }
                minuteStepInfoList.add(minuteStepInfo);
            }
            hourStepInfo.minuteStepInfos = minuteStepInfoList;
            BaseRawData data = hourStepInfoToBaseRawData(hourStepInfo);
            if (null != data) {
                baseRawDatas.add(data);
            }

            Date startDate = new Date();
            oldRawDatas = DeviceDBManager.getOldBaseRawData(startDate);
            DeviceDBManager.saveRawData(baseRawDatas, oldRawDatas);
            DeviceDBManager.saveDayDeviceAndPlanData(startDate);
            // Counts one wear minute per recorded minute plus one more for each saved hour.
            wearTimes += hourStepInfo.minuteStepInfos.size() + 1;
            saveWearTimes();
        }
    }

    /**
     * 注册广播消息
     *
     * @return intentFilter
     */
    private IntentFilter getIntentFilter() {
        // These six actions are the ones the receiver's switch handles; an action added here also
        // needs a case there.
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.jalmerel.business.action_device_connected");
        filter.addAction("com.jalmerel.action_notify_device_disconnected");
        filter.addAction("com.jalmerel.action_notify_receive_gait_data");
        filter.addAction("com.jalmerel.action_notify_found_device");
        filter.addAction("com.jalmerel.action_notify_receive_profession_real_measuring");
        filter.addAction("com.jalmerel.action_notify_receive_reof_success");
        return filter;
    }

    /**
     * Runs on every duration tick. When at least one new whole minute has passed, it records the
     * average per-minute cadence and speed for the interval. Example: minute 3 to minute 5 with
     * 340 steps records 170, and with 400 m records (400 / 2) / 1000 × 60 = 12 km/h.
     */
    private void calStep() {
        int curMini = durationSeconds / 60;
        if (durationSeconds > 0 && curMini > minites) {
            // The divisor curMini is at least 1 because it exceeds minites, which starts at 0.
            avgStep = step / curMini;
            tmpMiniStep /= (curMini - minites);
            if (tmpMiniStep > maxStep) {
                maxStep = tmpMiniStep;
            }

            buPinArr.add(tmpMiniStep);
            bupinArrJson = JSONUtils.toJSON(buPinArr);
            tmpMiniStep = 0;

            tmpMiniDistance /= (float) (curMini - minites);
            speedArr.add(tmpMiniDistance / 1000 * 60);
            speedArrJson = JSONUtils.toJSON(speedArr);
            tmpMiniDistance = 0;
            minites = curMini;
        }

        int curFiveArrCount = durationSeconds / 300;
        // Five-minute blocks are snapshotted only while measuring; after a stop, the counters wait
        // for stopGAIT's final flush.
        if (!isGAITStop && durationSeconds > 0 && (curFiveArrCount > fiveArrCount)) {//每5分钟一次
            fiveArrList.add(new FiveArr(frontFive, backFive, innerFive, outerFive, runStepFive, sumStepFive, allFive, normalFive));

            innerFive = 0;
            normalFive = 0;
            outerFive = 0;

            frontFive = 0;
            allFive = 0;
            backFive = 0;

            sumStepFive = 0;
            runStepFive = 0;
            fiveArrJson = JSONUtils.toJSON(fiveArrList);
            fiveArrCount = curFiveArrCount;
        }
        // The view is notified on every tick, not only when a minute or block is closed.
        view.onGaitChanged(this);
    }

    /**
     * gait变化处理
     */
    private void gaitChanged(GaitStepInfo gaitStepInfo) {
        if (null != view) {
            view.onGaitStepInfoChanged(gaitStepInfo);
        }
    }

    /**
     * 检查音乐是否已经播放过了
     */
    private void checkSoundIsPlay() {
        // Each prompt text plays at most once per model, because soundTypeArr is never cleared; a
        // repeat has its soundStr blanked.
        if (soundTypeArr.contains(soundStr)) {
            soundStr = "";
        } else {
            soundTypeArr.add(soundStr);
            if (null != view) {
                view.needPlaySound(this);
            }
        }
    }

    private void calCalorie() {//使用gps计算卡路里
        // Adds calories only in steps of 60 s or more of duration, using the distance covered
        // since the last step; the result from BodyStrengthUtil is divided by 1000 before it is
        // added.
        if (durationSeconds - fristTime >= 60) {
            float dis = distance - fristDistance;
            double calorie_ka = BodyStrengthUtil.getCalorieWithGps(mContext, dis);
            calorie += calorie_ka / 1000;

            fristDistance = distance;
            fristTime = durationSeconds;
        }
    }

    /**
     * 计算配速
     */
    private void calPeisu() {
        // The checkpoint is snapped down to a whole kilometre, so drift does not build up.
        // Example: at 2030.5 m the next check is against 2000 and fires at 3000 m.
        if (distance - peisu_fristDistance >= 1000) {/*每公里计算配速*/
            peisu_fristDistance = (((int) distance) / 1000) * 1000;
            long peisuTime = durationSeconds - peisu_time_start;
            peisu_time_start = durationSeconds;

            // Minutes use integer division with a floor of one minute. Example: 330 s counts as 5
            // minutes, and 40 s counts as 1.
            int avgStep = bupin_pre / ((int) ((peisuTime < 60 ? 60 : peisuTime) / 60));
            String statusSoundStr = "";//播放的节奏音乐
            // Ties go to mid-foot first, then forefoot; heel is chosen only when it is strictly
            // highest.
            if (mid_pre >= font_pre && mid_pre >= back_pre) {
                statusSoundStr = "中足跑";
            } else if (font_pre >= mid_pre && font_pre >= back_pre) {
                statusSoundStr = "前掌跑";
            } else {
                statusSoundStr = "后跟跑";
            }
            bupin_pre = 0;
            font_pre = 0;
            mid_pre = 0;
            back_pre = 0;

            int pei = (int) peisuTime;
            // The entry is keyed by the total whole kilometres, so a jump from 900 m to 2100 m in
            // one tick records a single entry for km 2.
            peisuArr.add(new PaceArrayEntity((int) (distance / 1000), pei));

            // From the second kilometre on, the prompt also gives the total elapsed time. Each
            // text includes the kilometre count, so the once-only rule never silences it.
            if ((int) (distance / 1000) > 1) {
                soundStr = "叮叮-我们已经跑了-" + ((int) (distance / 1000)) + "-公里-用时-" + (durationSeconds / 60) + "-分钟-" + (durationSeconds % 60) + "-秒-最近一公里-用时-" + (pei / 60) + "-分钟-" + (pei % 60) + "-秒-步频-" + avgStep + "-步每分钟-" + statusSoundStr + "-加油吧";
            } else {
                soundStr = "叮叮-我们已经跑了-" + ((int) ((int) (distance / 1000))) + "-公里-用时-" + (pei / 60) + "-分钟-" + (pei % 60) + "-秒-步频-" + avgStep + "-步每分钟-" + statusSoundStr + "-加油吧";
            }
            checkSoundIsPlay();
            if (null != view) {
                view.needUpdatePace(this);
            }
        }
    }

    /**
     * 计算步长
     */
    private void calStepLength() {
        // Measures each leg of 1000 m or more since the last checkpoint. The checkpoint moves
        // before the filters run, so a rejected leg is simply dropped rather than merged into the
        // next one.
        if (distance - stepLength_fristDistance >= 1000) {/*每公里计算步长*/
            float offsetDistance = distance - stepLength_fristDistance;
            long offsetDuration = durationSeconds - stepLength_time_start;
            int offsetStepCount = step - preStepCount;

            preStepCount = step;
            stepLength_fristDistance = distance;
            stepLength_time_start = durationSeconds;

            // The first kilometre is always skipped.
            if (distance < 2000) {
                return;
            }

            // A leg is accepted only if it is over 1000 m but under 1200 m, takes 150–600 s (ends
            // excluded), and has a cadence strictly between 120 and 240 steps per minute. A leg
            // with no steps fails the cadence check before the division below.
            if (offsetDistance <= 1000 || offsetDistance >= 1200) {
                return;
            }
            //offsetDuration <= 2.5min ||offsetDuration >= 10min
            if (offsetDuration <= 60 * 2.5 || offsetDuration >= 60 * 10) {
                return;
            }
            int buPin = (int) (offsetStepCount / (offsetDuration / 60.0));
            if (buPin <= 120 || buPin >= 240) {
                return;
            }
            // Converted to centimetres. Example: 1050 m over 1400 steps gives 0.75 m, stored as
            // 75.
            float stepLen = offsetDistance / (offsetStepCount);
            DebugLog.i("计算步长为 " + stepLen * 100);
            stepLengthArr.add((int) (stepLen * 100));

            int sumStepLen = 0;
            for (int i = 0; i < stepLengthArr.size(); i++) {
                sumStepLen += stepLengthArr.get(i);
            }
            if (stepLengthArr.size() > 0) {
                int avgStepLen = sumStepLen / stepLengthArr.size();
                DebugLog.i("平均步长为 " + avgStepLen);
                // The mean of every accepted leg is saved to the local profile and preferences,
                // and sent to the server with callbacks that ignore the result.
                UserInfoEntity infoEntity = UserInfoEntityManager.find();
                infoEntity.setStepLength(String.valueOf(avgStepLen));
                UserInfoEntityManager.insertOrReplace(infoEntity);
                SPUtils.saveValue(mContext, "stepLength", avgStepLen);
                UserNetManager.updateUserInfo(infoEntity, new CommOkhttpCallBack<Object>() {
                    @Override
                    public void onSuccess(ResultEntity<Object> re, int reqCode) {

                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }
    }

    /**
     * 跑步记录上传完成
     */
    private void uploadGPSRecordComplete(boolean success) {
        // The view may be null here, in which case the result is dropped.
        if (null != view) {
            if (success) {
                view.uploadGPSRecordSuccess(this);
            } else {
                view.uploadGPSRecordFail(this);
            }
        }
    }

    /**
     * isGAITStart guards startGAIT against repeats. isGAITStop decides whether a new connection
     * sends start or REOF, and gates step bucketing and five-minute blocks.
     */
    private boolean isGAITStart;
    private boolean isGAITStop;
    /**
     * Runs on a new thread. It inserts one MinutesStepDetail per stored minute of every saved
     * hour, then asks the day totals to be recomputed with the user's step length, weight and
     * height.
     */
    private void saveSyncDataToDatabase() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserInfoEntity userInfoEntity = UserInfoEntityManager.find();
                int mUserId = Integer.parseInt(userInfoEntity.getId());

                for (HourStepDetail hourStepDetail : hourStepDetailArrayList) {
                    for (int i = 0; i < hourStepDetail.minuteStepDetails.size(); i++) {
                        MinutesStepDetail minutesStepDetail = new MinutesStepDetail();
                        minutesStepDetail.setUserId(mUserId);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = new Date();
                        // The date is taken when the row is written, not when the minute was
                        // recorded.
                        String time = simpleDateFormat.format(date);//获取系统时间
                        minutesStepDetail.setDate(time);
                        minutesStepDetail.setHour(hourStepDetail.hour);
                        minutesStepDetail.setMinutes(hourStepDetail.minuteStepDetails.get(i).minute);
                        minutesStepDetail.setRun(hourStepDetail.minuteStepDetails.get(i).run);
                        minutesStepDetail.setWalk(hourStepDetail.minuteStepDetails.get(i).walk);

                        // saveTiData fills only minute, walk, run, ba_normal and metatarsus, so
                        // the forefoot, heel, neiba and waiba values here are whatever
                        // MinuteStepDetail holds by default.
                        minutesStepDetail.setFrontFoot(hourStepDetail.minuteStepDetails.get(i).foreFoot);
                        minutesStepDetail.setMiddleFoot(hourStepDetail.minuteStepDetails.get(i).metatarsus);
                        minutesStepDetail.setBackFoot(hourStepDetail.minuteStepDetails.get(i).heel);

                        minutesStepDetail.setInner(hourStepDetail.minuteStepDetails.get(i).neiba);
                        minutesStepDetail.setNormal(hourStepDetail.minuteStepDetails.get(i).ba_normal);
                        minutesStepDetail.setOuter(hourStepDetail.minuteStepDetails.get(i).waiba);
                        JalmerelDBManager.getInstance(BusinessApp.getAppContext()).insertMinutesStepDetail(minutesStepDetail);
                    }
                }

                float stepLength = 0f;
                // A missing step length is passed as 0; weight and height have no such fallback
                // and must parse as numbers.
                if (null != userInfoEntity && null != userInfoEntity.getStepLength()) {
                    stepLength = Float.parseFloat(userInfoEntity.getStepLength());
                }

                JalmerelDBManager
                        .getInstance(BusinessApp.getAppContext())
                        .notifyDayStepDataChanged(Integer.parseInt(userInfoEntity.getId()), stepLength,
                                Float.parseFloat(userInfoEntity.getWeight()),
                                Float.parseFloat(userInfoEntity.getHeight()), new Date(), null, true);

                //标记首页需要刷新
                SPUtils.saveValue(BusinessApp.getAppContext(), "need_update_home", true);
            }
        }).start();
    }

    /**
     * 计数数据封装到数据包
     */
    private BaseRawData hourStepInfoToBaseRawData(HourStepInfo info) {
        // The date is today at info.hour:00. The deprecated Date constructor receives the year
        // exactly as getYear returns it, so the offset from 1900 cancels out.
        BaseRawData data = new BaseRawData();
        Date startDate = new Date();
        data.setDate(
                new Date(startDate.getYear(), startDate.getMonth(), startDate.getDate(), info.hour, 0));

        for (MinuteStepInfo minuteStepInfo : info.minuteStepInfos) {
            int step = minuteStepInfo.step;
            int mode = minuteStepInfo.tag;
            // Each minute index from 0 to 59 gets a code. A run-tagged minute with no steps
            // becomes 2000, a run-tagged minute becomes 1000 + steps (150 gives 1150), and a
            // walk-tagged minute stores just its steps (40 gives 40).
            if (step == 0 && mode == 1) {
                data.mins[minuteStepInfo.minute] = 2000;
            } else {
                data.mins[minuteStepInfo.minute] = (mode == 0 ? 0 : 1000) + step;
            }
        }

        data.formatString();
        return data;
    }

    /**
     * 保存设备佩戴时间
     */
    private void saveWearTimes() {
        // This adds to today's use time for the default device, so mDevice must be set.
        Date startDate = new Date();
        // Today's row for the device is created on first use, and its stored use time is added to
        // rather than overwritten.
        MyDeviceDailyData data = MyDeviceDailyDataManager.find(startDate, mDevice.getDeviceId());
        if (null == data) {
            data = new MyDeviceDailyData(startDate, mDevice.getDeviceId());
        }
        data.setUseTime(wearTimes + (data.getUseTime() == null ? 0 : data.getUseTime()));
        MyDeviceDailyDataManager.insertOrReplace(data);
        wearTimes = 0;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.jalmerel.business.action_device_connected":
                    // Connection events are ignored while a firmware update is flagged.
                    if (!isUpdateFirmware) {
                        if (isGAITStop) {
                            if (null != mService) {
                                mService.sendREOF();
                            }
                        } else {
                            if (null != mService) {
                                sendStartCmd();
                                view.onConnected();
                            }
                        }
                    }
                    break;
                case "com.jalmerel.action_notify_receive_profession_real_measuring":
                    // Counts arrive as running totals. Each message becomes a delta against the
                    // previous totals. Example: walk going from 120 to 150 gives 30, while a drop
                    // to 10 resets the base so that message adds 0.
                    if (!isGAITStop) {
                        int walkNum = intent.getIntExtra("walk_step", 0);
                        int runNum = intent.getIntExtra("run_step", 0);
                        DebugLog.e("walkNum = " + walkNum + " runNum = " + runNum);
                        if (walkNum < preTiWalkStep) {
                            preTiWalkStep = walkNum;
                        }
                        if (runNum < preTiRunStep) {
                            preTiRunStep = runNum;
                        }
                        int offsetWalk = walkNum - preTiWalkStep;
                        int offsetRun = runNum - preTiRunStep;

                        preTiWalkStep = walkNum;
                        preTiRunStep = runNum;
                        GaitStepInfo GaitStepInfo = new GaitStepInfo();
                        GaitStepInfo.run = offsetRun;
                        GaitStepInfo.walk = offsetWalk;
                        // The synthesized sample counts walk steps as normal gait, and all steps
                        // as mid-foot strikes.
                        GaitStepInfo.ba_normal = offsetWalk;
                        GaitStepInfo.metatarsus = offsetRun + offsetWalk;
                        gaitChanged(GaitStepInfo);

                        int curHour = Integer.parseInt(hourDateFormat.format(new Date()));
                        if (hour == -1) {
                            hour = curHour;
                        }

                        // 当前小时与原有小时一致，则累计对应分钟数据；不一致，则保存上一小时数据
                        if (curHour == hour) {
                            int curMini = Integer.parseInt(miniDateFormat.format(new Date()));
                            if (mini == -1) {
                                mini = curMini;
                            }

                            // Steps are added to the wall-clock minute they arrive in; when the
                            // minute changes, the previous minute is closed first.
                            if (curMini == mini) {
                                miniRun += offsetRun;
                                miniWalk += offsetWalk;
                            } else {
                                addMinute();
                                mini = curMini;
                                miniRun = offsetRun;
                                miniWalk = offsetWalk;
                            }
                        } else {
                            // When the hour changes, its last minute and then the finished hour are
                            // flushed before the bucket list is cleared.
                            addMinute();
                            saveTiData();
                            hourStepArr.clear();
                            hour = curHour;
                            mini = Integer.parseInt(miniDateFormat.format(new Date()));
                            miniRun = offsetRun;
                            miniWalk = offsetWalk;
                        }
                    }
                    break;
                case "com.jalmerel.action_notify_found_device":
                    // A null device is treated as a lost connection; only a device whose address
                    // matches the default device's MAC triggers a reconnect.
                    BluetoothDevice device = intent.getParcelableExtra("device_info");
                    if (device == null) {
                        view.onDisconnected();
                    } else if (null != mDevice
                            && device.getAddress().equalsIgnoreCase(mDevice.getMacId())) {
                        mBleHelper.connectDevice(mDevice.getMacId());
                    }
                    break;
                case "com.jalmerel.action_notify_device_disconnected":
                    // Clearing isGAITStart lets startGAIT run again; a reconnect is attempted at
                    // once.
                    isGAITStart = false;
                    view.onDisconnected();

                    if (null != mDevice) {
                        mBleHelper.connectDevice(mDevice.getMacId());
                    }
                    break;
                case "com.jalmerel.action_notify_receive_gait_data":
                    GaitStepInfo gaitData = intent.getParcelableExtra("gait_data");
                    gaitChanged(gaitData);
                    break;
                case "com.jalmerel.action_notify_receive_reof_success":
                    view.stopGaitSuccess();
                    break;
            }
        }
    };

    /**
     * Clears only the delta bases, the hour and minute buckets, step, maxStep and avgSpeed. Other
     * gait totals, the minute and five-minute arrays, the kilometre checkpoints and the
     * played-prompt list are kept.
     */
    public void reset() {
        preTiWalkStep = 0;
        preTiRunStep = 0;
        avgSpeed = 0;
        step = 0;
        maxStep = 0;
        hour = -1;
        mini = -1;
        miniWalk = 0;
        miniRun = 0;
        hourStepArr.clear();
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setExerciseTime(int exerciseTime) {
        this.exerciseTime = exerciseTime;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    /**
     * Replaces the running total that calCalorie adds to.
     */
    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public void setAvgPace(int avgPace) {
        this.avgPace = avgPace;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setLocationArrJson(String locationArrJson) {
        this.locationArrJson = locationArrJson;
    }

    /**
     * persistentToDB overwrites this with the serialized peisuArr.
     */
    public void setPaceArrJson(String paceArrJson) {
        this.paceArrJson = paceArrJson;
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setRunType(int runType) {
        this.runType = runType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFront(int front) {
        this.front = front;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setBack(int back) {
        this.back = back;
    }

    public void setInner(int inner) {
        this.inner = inner;
    }

    public void setOuter(int outer) {
        this.outer = outer;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setBupinArrJson(String bupinArrJson) {
        this.bupinArrJson = bupinArrJson;
    }

    public void setSpeedArrJson(String speedArrJson) {
        this.speedArrJson = speedArrJson;
    }

    public void setFiveArrJson(String fiveArrJson) {
        this.fiveArrJson = fiveArrJson;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDistanceStr() {
        return distanceStr;
    }

    public String getDistanceDescStr() {
        return distanceDescStr;
    }

    public String getSpeedStr() {
        return speedStr;
    }

    public String getSpeedDescStr() {
        return speedDescStr;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public String getPaceStr() {
        return paceStr;
    }

    /**
     * Expects metres. tmpMiniDistance grows by the change since the last call, so the first call
     * adds the whole distance, and a smaller value would subtract.
     */
    public void setDistance(float distance) {
        this.distance = distance;
        mileage = distance / 1000;
        tmpMiniDistance += distance - preDistance;
        preDistance = distance;
    }

    /**
     * Drives every per-tick calculation from the distance set last, so the distance for a tick
     * should be set before this call. calShowData clears soundStr before calPeisu sets its
     * kilometre prompt; each prompt reaches the view through needPlaySound at the moment it fires.
     */
    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
        DebugLog.v("this.durationSeconds = " + durationSeconds);
        this.exerciseTime = durationSeconds;
        calStep();
        calShowData();
        calCalorie();
        calPeisu();
        calStepLength();
    }

    public String getDistanceUnitStr() {
        return distanceUnitStr;
    }

    public String getSoundStr() {
        return soundStr;
    }

    public int getStep() {
        return step;
    }

    public int getMaxStep() {
        return maxStep;
    }

    public int getAvgStep() {
        return avgStep;
    }

    /**
     * Returns the live list, so changes made by the caller affect later saves.
     */
    public ArrayList<PaceArrayEntity> getPeisuArr() {
        return peisuArr;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public void setRunning(boolean running) {
        this.isRunning = running;
    }

    public void setPreStartTime(String preStartTime) {
        this.preStartTime = preStartTime;
    }

    public void setPreDuration(int preDuration) {
        this.preDuration = preDuration;
    }

    /**
     * While true, the receiver ignores device_connected broadcasts, so neither a start command nor
     * REOF is sent.
     */
    public void setIsUpdateFirmware(boolean isUpdateFirmware) {
        this.isUpdateFirmware = isUpdateFirmware;
    }
}
