/*
 * Runs one tracked workout at a time as a small state machine in runState, driven by client
 * messages that IncomingHandler receives. Client messages, location fixes and the one-second tick
 * are all handled on the service's main looper, so the fields they share need no locking. While
 * running, each fix extends the track and the total distance; otherwise it is reverse-geocoded and
 * reported as the current position. Each tick pushes duration and distance into the active model
 * and broadcasts its display strings, and the model callbacks at the end relay pace, sound, steps
 * and upload results to every client.
 */
package com.jalmerel.www.service;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.icomwellble.entity.GaitStepInfo;
import com.jalmerel.www.business.gps.run.model.GPSRunModel;
import com.jalmerel.www.business.gps.run.model.IGPSRunModel;
import com.jalmerel.www.business.gps.run.model.LocationDataEntity;
import com.jalmerel.www.business.gps.runAshoe.GPSShoeRunModel;
import com.jalmerel.www.business.gps.runAshoe.IGPSShoeRunModel;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.tool.utils.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 运动服务：GPS首页、跑步页、跑鞋跑步页和训练页通过Messenger与它通信。
 * 定位来自系统LocationManager的GPS，定位点以AMapLocation的字段发给客户端；
 * 跑步中每秒计时一次，由GPSRunModel(gpsType 100)或GPSShoeRunModel(gpsType 101)计算显示数据、配速和语音。
 * <p>
 * 收到：98/99 注销/注册客户端(replyTo，99可带gpsType)，100 开始，101 停止，104 暂停，105 继续，
 * 109 保存上传，112 删除本次跑步，115 步态数据，121 开始计时。
 * 发出：118 当前位置，102 轨迹点和总距离，103 显示数据，106 配速列表，107 要播报的语音，108 已停止，
 * 110 保存成功，111 保存失败，116 步数，120 要求客户端结束跑步。
 * <p>
 * 99带gpsType的客户端(跑步页)要先等到精度合格的定位并倒计时：它的第一个100只开始定位，下一个100才开始跑步；
 * 99不带gpsType的客户端(训练页)在带gpsType的100时直接开始跑步；不带gpsType的100(首页)只开始定位。
 */
public class RunningService extends Service implements IGPSRunModel, IGPSShoeRunModel {

    // 客户端发来的消息
    public static final int MSG_UNREGISTER_CLIENT = 98;
    /**
     * On 99, the presence of an int gpsType extra sets isWaitingCountdown. On 100, its value
     * chooses the model.
     */
    public static final int MSG_REGISTER_CLIENT = 99;
    public static final int MSG_START = 100;
    public static final int MSG_STOP = 101;
    public static final int MSG_PAUSE = 104;
    public static final int MSG_RESUME = 105;
    public static final int MSG_SAVE = 109;
    public static final int MSG_DISCARD = 112;
    public static final int MSG_GAIT = 115;
    public static final int MSG_TIMER = 121;

    // 发给客户端的消息
    public static final int MSG_RUN_LOCATION = 102;
    public static final int MSG_SHOW_DATA = 103;
    public static final int MSG_PACE = 106;
    public static final int MSG_SOUND = 107;
    public static final int MSG_STOPPED = 108;
    public static final int MSG_SAVE_SUCCESS = 110;
    public static final int MSG_SAVE_FAIL = 111;
    public static final int MSG_STEP = 116;
    public static final int MSG_CURRENT_LOCATION = 118;
    public static final int MSG_NEED_STOP = 120;

    // 跑步类型
    public static final int GPS_TYPE_GPS = 100; // 只用GPS
    /**
     * Any gpsType other than 101 runs through GPSRunModel, because each branch tests only for
     * GPS_TYPE_GPS_SHOE.
     */
    public static final int GPS_TYPE_GPS_SHOE = 101; // GPS加智能跑鞋

    /**
     * startRun sets RUNNING, and 104 and 105 switch between RUNNING and PAUSED. stopRun sets
     * STOPPED, and upload success or discard returns to NONE. Discarding a running or paused run
     * passes through DISCARDED until the client's 101 arrives.
     */
    private static final int STATE_NONE = 0; // 没有跑步
    private static final int STATE_RUNNING = 1; // 跑步中
    private static final int STATE_PAUSED = 2; // 已暂停
    private static final int STATE_STOPPED = 3; // 已停止，等待保存或删除
    private static final int STATE_DISCARDED = 4; // 跑步中被删除，等待客户端的停止

    /**
     * Minimum interval passed to requestLocationUpdates. The minimum distance is 0, so fixes are
     * never filtered by movement.
     */
    private static final long LOCATION_MIN_TIME = 1000; // 定位间隔(毫秒)
    private static final float GEOCODE_DISTANCE = 1000; // 离上次查询地址的位置超过该距离(米)才重新查询省市区

    /**
     * 异常数据判断：以不低于EXCEPTION_SPEEDS[i](km/h)的速度连续跑满EXCEPTION_SECONDS[i]秒，视为速度过快或GPS偏移
     */
    private static final float[] EXCEPTION_SPEEDS = {20, 23, 25, 27, 29, 37};
    /**
     * Paired by index with EXCEPTION_SPEEDS: 37 km/h held for 10 s, or 29 km/h held for 100 s,
     * marks the run as exceptional.
     */
    private static final int[] EXCEPTION_SECONDS = {2 * 3600, 26 * 60, 10 * 60, 8 * 60, 100, 10};

    /**
     * All bound clients share this one Messenger. Its handler runs on the looper of the thread
     * that created the service.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    /**
     * Holds the reply targets from 99; sendToClients drops any client whose send fails.
     */
    private List<Messenger> mClients = new ArrayList<>();

    private LocationManager locationManager;
    private Geocoder geocoder;
    /**
     * Prevents registering the listener twice, and removing it when it was never registered.
     */
    private boolean isLocating;
    /**
     * Overwritten by every 99. It is cleared by the next 100 that carries gpsType, and that 100
     * only starts locating.
     */
    private boolean isWaitingCountdown;

    /**
     * Bound to the same looper as IncomingHandler, so a tick never runs while a message is being
     * handled.
     */
    private Handler timerHandler = new Handler();

    private int runState = STATE_NONE;
    private int gpsType;
    private GPSRunModel runModel;
    private GPSShoeRunModel shoeRunModel;
    private String startTime;
    /**
     * Counts ticks rather than wall time; paused time is excluded because the timer stops.
     */
    private int durationSeconds;
    private float distance; // 总距离(米)
    private float accuracy; // 最近一次定位的精度(米)
    private Location lastRunLocation; // 上一个计入轨迹的定位点，暂停后清空，暂停期间的移动不计入距离
    private long lastRunTime;
    private List<LocationDataEntity> locationDataList = new ArrayList<>();
    /**
     * Once it is set to 0, it stays 0 until the next startRun.
     */
    private int isException = 1; // 1 正常 0 异常
    /**
     * Running seconds spent at or above each EXCEPTION_SPEEDS entry; a slower segment resets that
     * entry to 0.
     */
    private float[] exceptionSeconds = new float[EXCEPTION_SPEEDS.length];

    /**
     * Cached Geocoder result. It is set together with lastAddressLocation, so that position is
     * non-null whenever lastAddress is.
     */
    private Address lastAddress;
    private Location lastAddressLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        geocoder = new Geocoder(this, Locale.CHINA);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        // Removes the pending tick and the location listener, so neither fires after the service
        // is gone.
        stopTimer();
        stopLocating();
        super.onDestroy();
    }

    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // getData creates an empty Bundle when none is attached, so the containsKey calls
            // below are always safe.
            Bundle data = msg.getData();
            switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                    // A null replyTo is ignored, and a Messenger already in the list is not added
                    // twice.
                    if (msg.replyTo != null && !mClients.contains(msg.replyTo)) {
                        mClients.add(msg.replyTo);
                    }
                    // The most recent registration decides: a client registering without gpsType
                    // clears a flag set by an earlier client.
                    isWaitingCountdown = data.containsKey("gpsType");
                    break;
                case MSG_UNREGISTER_CLIENT:
                    mClients.remove(msg.replyTo);
                    break;
                case MSG_START:
                    startLocating();
                    if (data.containsKey("gpsType")) {
                        if (isWaitingCountdown) {
                            isWaitingCountdown = false;
                        } else if (runState != STATE_RUNNING && runState != STATE_PAUSED) {
                            // A start during RUNNING or PAUSED is ignored. From NONE, STOPPED or
                            // DISCARDED it begins a new run that replaces the previous model.
                            startRun(data.getInt("gpsType"));
                        }
                    }
                    break;
                case MSG_STOP:
                    // Only a running or paused run goes through stopRun. A discarded run gets 108
                    // without stopRun, and NONE or STOPPED gets no reply. Any locating ends in
                    // every case.
                    if (runState == STATE_RUNNING || runState == STATE_PAUSED) {
                        stopRun();
                    } else if (runState == STATE_DISCARDED) {
                        runState = STATE_NONE;
                        sendStopped();
                    }
                    stopLocating();
                    break;
                case MSG_PAUSE:
                    if (runState == STATE_RUNNING) {
                        stopTimer();
                        runState = STATE_PAUSED;
                        // Clearing the anchor makes the first fix after resume start a new segment
                        // of 0 m. Fixes during the pause go to the 118 branch and add no distance.
                        lastRunLocation = null;
                    }
                    break;
                case MSG_RESUME:
                    if (runState == STATE_PAUSED) {
                        runState = STATE_RUNNING;
                        // The first tick after resume comes one second later, so the partly
                        // elapsed second before the pause is not counted.
                        startTimer();
                    }
                    break;
                case MSG_SAVE:
                    // Ignored unless the run is stopped. For a shoe run, stopRun has already
                    // called uploadGPS, so this calls it again while that upload has not
                    // succeeded.
                    if (runState == STATE_STOPPED) {
                        if (gpsType == GPS_TYPE_GPS_SHOE) {
                            shoeRunModel.uploadGPS();
                        } else {
                            runModel.uploadGPS();
                        }
                    }
                    break;
                case MSG_DISCARD:
                    discardRun();
                    break;
                case MSG_GAIT:
                    // Gait data is passed on only during a running shoe run. The keys font, mid
                    // and back fill foreFoot, metatarsus and heel, and a missing key reads as 0.
                    if (runState == STATE_RUNNING && gpsType == GPS_TYPE_GPS_SHOE) {
                        GaitStepInfo info = new GaitStepInfo();
                        info.walk = data.getInt("walk");
                        info.run = data.getInt("run");
                        info.foreFoot = data.getInt("font");
                        info.metatarsus = data.getInt("mid");
                        info.heel = data.getInt("back");
                        info.neiba = data.getInt("inner");
                        info.ba_normal = data.getInt("normal");
                        info.waiba = data.getInt("outer");
                        shoeRunModel.setGaitStepInfo(info);
                    }
                    break;
                case MSG_TIMER:
                    if (runState == STATE_RUNNING) {
                        // startTimer drops any pending tick first, so this moves the next tick to
                        // one second from now instead of adding a second ticker.
                        startTimer();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * 开始一次跑步：清空上次的数据，建立对应的运动model并开始计时
     */
    private void startRun(int type) {
        gpsType = type;
        Date startDate = new Date();
        // This startTime text identifies the run in the 108 and 110 messages.
        startTime = TimeUtils.format.format(startDate);
        durationSeconds = 0;
        distance = 0;
        lastRunLocation = null;
        locationDataList = new ArrayList<>();
        isException = 1;
        // Counters and the exception flag are reset so that one run's history cannot mark the
        // next.
        Arrays.fill(exceptionSeconds, 0);
        if (gpsType == GPS_TYPE_GPS_SHOE) {
            shoeRunModel = new GPSShoeRunModel(this, this);
            shoeRunModel.setStartTime(startTime);
            shoeRunModel.setRunType(2);
            // If there is no default device, the device id is left unset.
            MyDevice device = MyDeviceManager.findByIsDefault(true);
            if (device != null) {
                shoeRunModel.setDeviceId(String.valueOf(device.getDeviceId()));
            }
        } else {
            runModel = new GPSRunModel(this, this);
            runModel.setStartTime(startTime);
            runModel.setStartDate(startDate);
        }
        // The state is set before the first tick, which fires one second later.
        runState = STATE_RUNNING;
        startTimer();
    }

    /**
     * 停止跑步，把轨迹和汇总交给model。跑鞋跑步停止即保存(先存本地再上传)，GPS跑步等客户端的109再上传。
     */
    private void stopRun() {
        // Stopping the tick first keeps durationSeconds fixed while the summary is built.
        stopTimer();
        runState = STATE_STOPPED;
        String locationArrJson = JSON.toJSONString(locationDataList);
        if (gpsType == GPS_TYPE_GPS_SHOE) {
            shoeRunModel.setExerciseTime(durationSeconds);
            shoeRunModel.setLocationArrJson(locationArrJson);
            // 把最后不满一分钟的步频和不满五分钟的步态计入(服务里的model没有连接跑鞋，不发REOF)
            shoeRunModel.stopGAIT();
            // 记录列表把type为0的记录算作异常记录
            if (isException == 0) {
                shoeRunModel.setType(0);
            }
            // The upload starts at once, and its result comes back through uploadGPSRecordSuccess
            // or uploadGPSRecordFail.
            shoeRunModel.uploadGPS();
        } else {
            runModel.setExerciseTime(durationSeconds);
            // Converts metres to kilometres: 5230 m becomes 5.23.
            runModel.setMileage(distance / 1000);
            runModel.setLocationArrJson(locationArrJson);
            runModel.setPaceArrJson(JSON.toJSONString(runModel.getPeisuArr()));
            if (isException == 0) {
                runModel.setType(0);
            }
        }
        sendStopped();
    }

    /**
     * 删除本次跑步。跑步中被删除时，客户端随后还会发来停止，那时再回复108。
     */
    private void discardRun() {
        // There is nothing to delete when no run exists or the run was already discarded.
        if (runState == STATE_NONE || runState == STATE_DISCARDED) {
            return;
        }
        stopTimer();
        if (gpsType == GPS_TYPE_GPS_SHOE) {
            shoeRunModel.delCacheData();
        } else {
            runModel.delCacheData();
        }
        // A stopped run goes straight to NONE because its 101 has already been answered. A running
        // or paused run waits in DISCARDED for that 101. Locating stays on, so fixes in the
        // meantime go out as 118.
        runState = (runState == STATE_STOPPED) ? STATE_NONE : STATE_DISCARDED;
    }

    private void sendStopped() {
        Bundle bundle = new Bundle();
        // isException is 1 for a normal run and 0 for an exceptional one, as set by
        // checkException.
        bundle.putInt("isException", isException);
        bundle.putString("startTime", startTime);
        sendToClients(MSG_STOPPED, bundle);
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Incremented before the update, so the first broadcast shows 1 second.
            durationSeconds++;
            updateRunData();
            timerHandler.postDelayed(this, 1000);
        }
    };

    private void startTimer() {
        // Removing first keeps at most one tick pending, whichever path calls this.
        timerHandler.removeCallbacks(tickRunnable);
        timerHandler.postDelayed(tickRunnable, 1000);
    }

    private void stopTimer() {
        timerHandler.removeCallbacks(tickRunnable);
    }

    /**
     * 每秒一次：把时长和距离交给model，再把显示数据发给客户端
     */
    private void updateRunData() {
        Bundle bundle = new Bundle();
        if (gpsType == GPS_TYPE_GPS_SHOE) {
            // setDurationSeconds里计算步频、显示数据、卡路里和配速，要先设距离
            shoeRunModel.setDistance(distance);
            shoeRunModel.setDurationSeconds(durationSeconds);
            putShowData(bundle, shoeRunModel.getPaceStr(), shoeRunModel.getTimeStr(), shoeRunModel.getDistanceStr(),
                    shoeRunModel.getDistanceDescStr(), shoeRunModel.getDistanceUnitStr(), shoeRunModel.getSpeedStr(),
                    shoeRunModel.getSpeedDescStr());
        } else {
            // setDistance里计算每公里配速，要用当前时长，所以先设时长
            runModel.setDurationSeconds(durationSeconds);
            runModel.setDistance(distance);
            runModel.calShowData();
            putShowData(bundle, runModel.getPaceStr(), runModel.getTimeStr(), runModel.getDistanceStr(),
                    runModel.getDistanceDescStr(), runModel.getDistanceUnitStr(), runModel.getSpeedStr(),
                    runModel.getSpeedDescStr());
        }
        // Accuracy of the latest fix in metres; it stays 0 until the first fix arrives.
        bundle.putFloat("accuracy", accuracy);
        sendToClients(MSG_SHOW_DATA, bundle);
    }

    private void putShowData(Bundle bundle, String paceStr, String timeStr, String distanceStr, String distanceDescStr,
                             String distanceUnitStr, String speedStr, String speedDescStr) {
        // Both models fill the same keys, so clients read the display without knowing the run
        // type.
        bundle.putString("paceStr", paceStr);
        bundle.putString("timeStr", timeStr);
        bundle.putString("distanceStr", distanceStr);
        bundle.putString("distanceDescStr", distanceDescStr);
        bundle.putString("distanceUnitStr", distanceUnitStr);
        bundle.putString("speedStr", speedStr);
        bundle.putString("speedDescStr", speedDescStr);
    }

    /*-------------------- 定位 --------------------*/

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onReceiveLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // GPS被关闭，跑步无法继续，通知客户端结束
            if (runState == STATE_RUNNING || runState == STATE_PAUSED) {
                sendToClients(MSG_NEED_STOP, null);
            }
        }
    };

    private void startLocating() {
        if (!isLocating) {
            isLocating = true;
            // Uses the GPS provider only, with at most one fix per second. Android throws
            // SecurityException here when the location permission is missing.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_MIN_TIME, 0,
                    locationListener);
        }
    }

    private void stopLocating() {
        if (isLocating) {
            isLocating = false;
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * 跑步中的定位点计入轨迹并发102，其他时候发118(带省市区，首页用来查天气)
     */
    private void onReceiveLocation(Location location) {
        // The system fix is converted to AMapLocation and tagged as a GPS fix, and its fields fill
        // the bundle.
        AMapLocation aMapLocation = new AMapLocation(location);
        aMapLocation.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        accuracy = location.getAccuracy();
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", aMapLocation.getLatitude());
        bundle.putDouble("lon", aMapLocation.getLongitude());
        bundle.putFloat("radius", aMapLocation.getAccuracy());
        bundle.putInt("locType", aMapLocation.getLocationType());
        // Only RUNNING extends the track. In paused, stopped, discarded and idle states the
        // position goes out with province, city and district instead.
        if (runState == STATE_RUNNING) {
            addRunLocation(location);
            bundle.putFloat("distance", distance);
            sendToClients(MSG_RUN_LOCATION, bundle);
        } else {
            fillAddress(aMapLocation);
            bundle.putString("province", aMapLocation.getProvince());
            bundle.putString("city", aMapLocation.getCity());
            bundle.putString("district", aMapLocation.getDistrict());
            sendToClients(MSG_CURRENT_LOCATION, bundle);
        }
    }

    /**
     * 轨迹点：与上一点的距离计入总距离，距离除以时间得到这一段的速度(km/h)
     */
    private void addRunLocation(Location location) {
        // Uses the fix's own time, and falls back to the clock when that time is 0.
        long time = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
        float segment = 0;
        float speed = 0;
        // The first fix of a run, or the first after resume, has no predecessor. It is stored with
        // segment 0 and speed 0 and skips the exception check.
        if (lastRunLocation != null) {
            segment = lastRunLocation.distanceTo(location);
            float seconds = (time - lastRunTime) / 1000f;
            if (seconds > 0) {
                // Metres per second times 3.6 gives km/h: 25 m in 5 s is 18 km/h. Two fixes with
                // the same timestamp leave the speed at 0, but their distance is still added.
                speed = segment / seconds * 3.6f;
            }
            distance += segment;
            checkException(speed, seconds);
        }
        locationDataList.add(new LocationDataEntity(TimeUtils.format.format(new Date(time)),
                location.getLatitude(), location.getLongitude(), segment, speed));
        lastRunLocation = location;
        lastRunTime = time;
    }

    private void checkException(float speed, float seconds) {
        for (int i = 0; i < EXCEPTION_SPEEDS.length; i++) {
            // Each threshold is checked on its own: at 30 km/h the first five counters grow, while
            // the 37 km/h counter resets.
            if (speed >= EXCEPTION_SPEEDS[i]) {
                exceptionSeconds[i] += seconds;
                // For example, five 20 s segments at 30 km/h bring the 29 km/h entry to 100 s and
                // mark the run exceptional.
                if (exceptionSeconds[i] >= EXCEPTION_SECONDS[i]) {
                    isException = 0;
                }
            } else {
                exceptionSeconds[i] = 0;
            }
        }
    }

    /**
     * 用系统的Geocoder查询定位点所在的省市区，离上次查询的位置不远时沿用上次的结果
     */
    private void fillAddress(AMapLocation aMapLocation) {
        // Looks the address up again only when none is cached, or after moving more than 1000 m
        // from the cached position.
        if (lastAddress == null || lastAddressLocation.distanceTo(aMapLocation) > GEOCODE_DISTANCE) {
            try {
                List<Address> addresses = geocoder.getFromLocation(aMapLocation.getLatitude(),
                        aMapLocation.getLongitude(), 1);
                // An empty result keeps the old cache, so a later fix tries again while no address
                // is cached or the position is still far away.
                if (addresses != null && !addresses.isEmpty()) {
                    lastAddress = addresses.get(0);
                    lastAddressLocation = aMapLocation;
                }
            } catch (IOException e) {
                // A failed lookup is only logged; the fix is still sent with the cached names, or
                // with none.
                DebugLog.e("geocode failed " + e.getMessage());
            }
        }
        if (lastAddress != null) {
            aMapLocation.setProvince(lastAddress.getAdminArea());
            aMapLocation.setCity(lastAddress.getLocality());
            aMapLocation.setDistrict(lastAddress.getSubLocality());
        }
    }

    private void sendToClients(int what, Bundle bundle) {
        // Walking backwards lets remove(i) drop a dead client without skipping the next one. Each
        // client gets a freshly obtained Message and its own Bundle copy.
        for (int i = mClients.size() - 1; i >= 0; i--) {
            try {
                Message msg = Message.obtain(null, what);
                if (bundle != null) {
                    msg.setData(new Bundle(bundle));
                }
                mClients.get(i).send(msg);
            } catch (RemoteException e) {
                // 客户端已不存在，移出列表
                mClients.remove(i);
            }
        }
    }

    /*-------------------- model回调 --------------------*/

    @Override
    public void uploadGPSRecordSuccess(GPSRunModel m) {
        uploadSuccess();
    }

    @Override
    public void uploadGPSRecordFail(GPSRunModel m) {
        Bundle bundle = new Bundle();
        // errCode comes from the GPS model and lets the client tell failure reasons apart.
        bundle.putInt("errCode", m.getErrCode());
        sendToClients(MSG_SAVE_FAIL, bundle);
    }

    @Override
    public void needUpdatePace(GPSRunModel m) {
        // Each time the model updates its pace list, the list is forwarded as JSON under
        // paceArrStr.
        sendPace(m.getPeisuArr());
    }

    @Override
    public void needPlaySound(GPSRunModel m) {
        sendSound(m.getSoundStr());
    }

    @Override
    public void uploadGPSRecordSuccess(GPSShoeRunModel runModel) {
        uploadSuccess();
    }

    @Override
    public void uploadGPSRecordFail(GPSShoeRunModel runModel) {
        // 跑鞋model不区分失败原因，记录已存在本地
        sendToClients(MSG_SAVE_FAIL, new Bundle());
    }

    @Override
    public void needUpdatePace(GPSShoeRunModel runModel) {
        sendPace(runModel.getPeisuArr());
    }

    @Override
    public void onGaitChanged(GPSShoeRunModel runModel) {
        Bundle bundle = new Bundle();
        bundle.putInt("totalStep", runModel.getStep());
        bundle.putInt("avgStep", runModel.getAvgStep());
        bundle.putInt("maxStep", runModel.getMaxStep());
        sendToClients(MSG_STEP, bundle);
    }

    @Override
    public void needPlaySound(GPSShoeRunModel runModel) {
        sendSound(runModel.getSoundStr());
    }

    // 服务里的跑鞋model不连接跑鞋，连接、步态和停止测量由跑步页的model处理
    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onGaitStepInfoChanged(GaitStepInfo gaitStepInfo) {
    }

    @Override
    public void stopGaitSuccess() {
    }

    private void uploadSuccess() {
        // Returning to NONE makes a later 109 ignored and lets a new start begin a run.
        runState = STATE_NONE;
        Bundle bundle = new Bundle();
        bundle.putString("startTime", startTime);
        sendToClients(MSG_SAVE_SUCCESS, bundle);
    }

    /**
     * Takes Object so that both models' pace arrays pass through the same path; fastjson
     * serializes whichever one is given.
     */
    private void sendPace(Object peisuArr) {
        Bundle bundle = new Bundle();
        bundle.putString("paceArrStr", JSON.toJSONString(peisuArr));
        sendToClients(MSG_PACE, bundle);
    }

    private void sendSound(String soundStr) {
        Bundle bundle = new Bundle();
        bundle.putString("soundStr", soundStr);
        sendToClients(MSG_SOUND, bundle);
    }
}
