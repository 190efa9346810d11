/*
 * Application subclass that sets up app-wide services once at process start and keeps a static
 * application context for code with no Context of its own, such as NetWorkResultManager. It holds
 * a static list of activities that exit closes together. It also builds and uploads daily step
 * snapshots. doUploadSnapShot asks the step database which days to send. buildSnapShotDay turns
 * each day's minute, segment and quarter rows into a SnapShotDay, and each day is posted
 * separately. A shared counter decides when the single callback fires.
 */
package com.jalmerel.www;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.db.base.util.BaseDBTool;
import com.jalmerel.db.base.util.BodyStrengthUtil;
import com.jalmerel.icomwelldb.JalmerelDBManager;
import com.jalmerel.icomwelldb.entity.MinutesStepDetail;
import com.jalmerel.icomwelldb.entity.QuarterStepData;
import com.jalmerel.icomwelldb.entity.SegmentStepData;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.message.ChatManager;
import com.jalmerel.www.message.JPushManager;
import com.jalmerel.www.mission.MissionControl;
import com.jalmerel.www.net.SyncNetManager;
import com.jalmerel.www.net.entity.SnapShotDay;
import com.jalmerel.www.net.entity.SnapShotMinutes;
import com.jalmerel.www.net.entity.SnapShotQuarter;
import com.jalmerel.www.net.entity.SnapShotSegment;
import com.jalmerel.www.utils.MyLifecycleHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 应用程序：启动时设置公共配置、数据库、蓝牙、任务、推送和聊天。
 */
public class BusinessApp extends Application {

    /** greenDAO 数据库名 */
    private static final String DB_NAME = "jalmerel_db";
    /**
     * Set at the start of onCreate, and getAppContext returns null before that.
     */
    private static Context appContext;
    /** 专业训练计划的流程页面，选好计划后一起关闭 */
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // The context is stored before the other setup steps, so any later step that calls
        // getAppContext gets a value.
        CustomConfig.INSTANCE.setContext(appContext);
        BaseDBTool.INSTANCE.init(appContext, DB_NAME);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appContext));
        BLEHelper.INSTANCE.init(appContext);
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        MissionControl.INSTANCE.init(appContext);
        JPushManager.initJPush(appContext);
        new ChatManager().initHX(appContext);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void addActivity(Activity activity) {
        // Added activities stay strongly referenced until exit runs.
        activities.add(activity);
    }

    /**
     * 关闭 addActivity 登记的页面。
     */
    public static void exit() {
        // Every listed page is finished, then the list is emptied so the next flow starts from
        // nothing.
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * 快照上传的结果
     */
    public interface UploadSnapShotCallback {
        void uploadSuccess();

        void uploadFail();
    }

    /**
     * 把步数数据库里还没上传(或上传后又更新过)的每一天组装成快照，逐天上传到服务器，
     * 上传成功的那天记下上传时间。所有天都传完后回调；callback 可以为 null。
     */
    public void doUploadSnapShot(final UploadSnapShotCallback callback) {
        UserInfoEntity userInfoEntity = UserInfoEntityManager.find();
        // With no stored user, the callback reports failure at once and no request is sent.
        if (userInfoEntity == null) {
            if (callback != null) {
                callback.uploadFail();
            }
            return;
        }
        // The id is stored as text, and a non-numeric id makes parseInt throw
        // NumberFormatException.
        final int userId = Integer.parseInt(userInfoEntity.getId());
        final JalmerelDBManager dbManager = JalmerelDBManager.getInstance(this);
        List<Date> days = dbManager.queryAllNeedUploadDate(userId);
        // Having no day to send counts as success.
        if (days.size() == 0) {
            if (callback != null) {
                callback.uploadSuccess();
            }
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // 回调都在主线程，计数不用加锁
        final int[] remain = {days.size()};
        final boolean[] failed = {false};
        for (final Date day : days) {
            // The loop does not wait for any answer, so completion is tracked only through the
            // counter.
            SnapShotDay snapShotDay = buildSnapShotDay(dbManager, userId, day);
            DebugLog.i("upload snapshot " + snapShotDay.getRecordDate());
            SyncNetManager.uploadRecordSnapshot(sdf.format(day), JSON.toJSONString(snapShotDay),
                    new CommOkhttpCallBack<Object>() {
                        @Override
                        public void onSuccess(ResultEntity<Object> re, int reqCode) {
                            // Only code 200 counts. Any other reply, including a session-invalid
                            // one, marks the whole upload failed.
                            if (re.getCode() == 200) {
                                // Only a successful day gets an upload time stamped, so a failed
                                // day keeps its earlier database state.
                                dbManager.insertOrUpgradeUploadTime(userId, day, new Date().getTime());
                            } else {
                                failed[0] = true;
                            }
                            finishOne();
                        }

                        @Override
                        public void onError() {
                            failed[0] = true;
                            finishOne();
                        }

                        // Each request reaches here exactly once, through onSuccess or onError.
                        // With three days the callback fires on the third answer, and one failure
                        // among them turns the result into uploadFail.
                        private void finishOne() {
                            remain[0]--;
                            if (remain[0] == 0 && callback != null) {
                                if (failed[0]) {
                                    callback.uploadFail();
                                } else {
                                    callback.uploadSuccess();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 一天的快照：当天的分钟数据按分段归类，加上15分钟统计和全天合计
     */
    private SnapShotDay buildSnapShotDay(JalmerelDBManager dbManager, int userId, Date day) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // All three queries use the same user and day. Minute and quarter times below are offsets
        // added to day, so any time of day carried by day shifts them all.
        List<MinutesStepDetail> minutes = dbManager.queryMinutesStepDetailByUserIdAndDay(userId, day);
        List<SegmentStepData> segments = dbManager.querySegmentDatasByDate(userId, day);
        List<QuarterStepData> quarters = dbManager.queryQuarterStepDataByDate(userId, day);

        SnapShotDay snapShotDay = new SnapShotDay();
        snapShotDay.setRecordDate(sdf.format(day));
        snapShotDay.setUpdateTime(sdff.format(new Date()));
        // The plan step count and suggested calories come from BodyStrengthUtil, not from the
        // day's rows.
        snapShotDay.setPlanStepNum(BodyStrengthUtil.getPlanStep());
        snapShotDay.setPlanCal(BodyStrengthUtil.getSuggestCalorie());

        List<SnapShotSegment> timesData = new ArrayList<>();
        int stepNum = 0, runDuration = 0, runTime = 0, walkTime = 0;
        float cal = 0, runCal = 0, walkCal = 0, runDistance = 0, walkDistance = 0;
        for (SegmentStepData segment : segments) {
            SnapShotSegment snapShotSegment = new SnapShotSegment();
            // 数据库里 1 为跑步、0 为走路；快照里 1 为跑步、2 为走路
            boolean isRun = segment.getType() == 1;
            snapShotSegment.setType(isRun ? 1 : 2);
            // 卡路里在数据库里以卡为单位，快照里为千卡
            snapShotSegment.setCal(segment.getCalories() / 1000);
            snapShotSegment.setDistance(segment.getMiles());
            snapShotSegment.setStepCount(segment.getStep());
            snapShotSegment.setStartTime(sdff.format(segment.getStartTime()));
            snapShotSegment.setEndTime(sdff.format(segment.getEndTime()));
            // Every segment scans all minute rows, so the cost grows with segments times minutes.
            List<SnapShotMinutes> miniArr = new ArrayList<>();
            for (MinutesStepDetail minute : minutes) {
                // Offset from the start of the day: hour 9, minute 30 gives (540 + 30) * 60 *
                // 1000L = 34,200,000 ms. The long factor makes the last multiplication run in
                // long.
                Date time = new Date(day.getTime() + (minute.getHour() * 60 + minute.getMinutes()) * 60 * 1000L);
                // Both segment bounds are inclusive.
                if (time.getTime() >= segment.getStartTime().getTime()
                        && time.getTime() <= segment.getEndTime().getTime()) {
                    SnapShotMinutes snapShotMinutes = new SnapShotMinutes();
                    snapShotMinutes.setTime(sdff.format(time));
                    // The minute's step number is its run count plus its walk count.
                    snapShotMinutes.setStepNum(minute.getRun() + minute.getWalk());
                    snapShotMinutes.setRun(minute.getRun());
                    snapShotMinutes.setWalk(minute.getWalk());
                    snapShotMinutes.setFont(minute.getFrontFoot());
                    snapShotMinutes.setMid(minute.getMiddleFoot());
                    snapShotMinutes.setBack(minute.getBackFoot());
                    snapShotMinutes.setInner(minute.getInner());
                    snapShotMinutes.setNormal(minute.getNormal());
                    snapShotMinutes.setOuter(minute.getOuter());
                    miniArr.add(snapShotMinutes);
                }
            }
            snapShotSegment.setMiniArr(miniArr);
            timesData.add(snapShotSegment);

            // Steps and calories add up over all segments. Time, calories and distance are also
            // split by run or walk type.
            stepNum += segment.getStep();
            cal += segment.getCalories() / 1000;
            if (isRun) {
                runDuration += segment.getDurationTime();
                // runTime and walkTime hold the duration times 60, while runDuration keeps the raw
                // duration for run segments only.
                runTime += segment.getDurationTime() * 60;
                runCal += segment.getCalories() / 1000;
                runDistance += segment.getMiles();
            } else {
                walkTime += segment.getDurationTime() * 60;
                walkCal += segment.getCalories() / 1000;
                walkDistance += segment.getMiles();
            }
        }
        snapShotDay.setTimesData(timesData);

        List<SnapShotQuarter> quaterData = new ArrayList<>();
        if (quarters != null) {
            for (QuarterStepData quarter : quarters) {
                SnapShotQuarter snapShotQuarter = new SnapShotQuarter();
                // 0 没数据，3 跑步的时段(活动点)，其余按首页柱状图显示的门槛(10步)分达标与否
                if (quarter.getTotalStep() == 0) {
                    snapShotQuarter.setStatus(0);
                } else if (quarter.getType() == 1) {
                    snapShotQuarter.setStatus(3);
                } else {
                    // For walk quarters, 7 steps give 1 and 10 or more give 2. The zero check
                    // comes first, so an empty run quarter is still 0.
                    snapShotQuarter.setStatus(quarter.getTotalStep() >= 10 ? 2 : 1);
                }
                snapShotQuarter.setStepNum(quarter.getTotalStep());
                snapShotQuarter.setRunMins(quarter.getRunTimes());
                snapShotQuarter.setWalkMins(quarter.getWalkTimes());
                // The quarter number counts 15-minute slots from the start of the day: number 4
                // adds 3,600,000 ms, giving 01:00:00.
                snapShotQuarter.setDate(sdff.format(new Date(day.getTime() + quarter.getNumber() * 15 * 60 * 1000L)));
                quaterData.add(snapShotQuarter);
            }
        }
        snapShotDay.setQuaterData(quaterData);

        snapShotDay.setStep_num(stepNum);
        snapShotDay.setCal(cal);
        // Total distance is the run sum plus the walk sum.
        snapShotDay.setDistance(runDistance + walkDistance);
        snapShotDay.setRunDuration(runDuration);
        snapShotDay.setNogpsRunTime(runTime);
        snapShotDay.setNogpsWalkTime(walkTime);
        snapShotDay.setNogpsRunCal(runCal);
        snapShotDay.setNogpsWalkCal(walkCal);
        snapShotDay.setNogpsRunDistance(runDistance);
        snapShotDay.setNogpsWalkDistance(walkDistance);
        // Checking planCal > 0 avoids a division by zero. With cal 150 and planCal 300, intensity
        // is 0.5; otherwise intensity is left unset.
        if (snapShotDay.getPlanCal() > 0) {
            snapShotDay.setIntensity((float) (cal / snapShotDay.getPlanCal()));
        }
        return snapShotDay;
    }
}
