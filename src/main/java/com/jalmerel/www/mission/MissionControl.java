/*
 * Keeps today's daily-mission list and a points value in an enum singleton, and decides when each
 * mission counts as complete. setDailyMission stores the list and checks each undone sync, walk,
 * run and GPS mission against local database records. The notify methods react to outside events
 * such as binding, syncing, sharing or a GPS change. When a mission completes, they move it to
 * NOT_GAIN, send ACTION_MISSION_COMPLETE, and rewrite the PlanIntegralNewHomeDataEntity table from
 * the list. init() must run before any send method, and setDailyMission must run before
 * refreshDailyMissionStatus, because both depend on state those calls set.
 */
package com.jalmerel.www.mission;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jalmerel.db.base.bean.DayDeviceData;
import com.jalmerel.db.base.bean.GPSRunningRecordEntity;
import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.bean.PlanIntegralNewHomeDataEntity;
import com.jalmerel.db.base.model.GPSRunningRecordEntityManager;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.db.base.model.PlanIntegralNewHomeDataEntityManager;
import com.jalmerel.icomwelldb.JalmerelDBManager;
import com.jalmerel.icomwelldb.entity.SegmentStepData;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.business.home.DeviceDBManager;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.mission.entity.DailyMissionEntity;
import com.jalmerel.www.mission.entity.DailyMissionGPSParamEntity;
import com.jalmerel.www.mission.entity.DailyMissionRunParamEntity;
import com.jalmerel.www.mission.entity.DailyMissionStepParamEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public enum  MissionControl {
    INSTANCE;

    /**
     * This is the caller's list itself, not a copy. Status and count changes are written into it
     * and then saved by refreshDataBase.
     */
    private List<DailyMissionEntity> mDailyMissions;
    private int mPoints=0;
    /**
     * Both static fields are set only in init(). Until then manager is null, and any send method
     * fails.
     */
    private static LocalBroadcastManager manager;
    private static Context mContext;

    public void  setPoints(int points){
        this.mPoints = points;
    }

    public int getPoints(){
        return this.mPoints;
    }

    /**
     * A null argument is ignored, so the previous list stays. This path saves status changes but
     * never sends a completion broadcast.
     */
    public void setDailyMission(List<DailyMissionEntity> missions){
        if(missions!=null){
            mDailyMissions = missions;
            for(int i=0;i<mDailyMissions.size();i++){
                Date date = new Date();
                DailyMissionEntity entity = mDailyMissions.get(i);
                // the sync mission counts as done once any device has synced today
                if(entity.getMissionType().equals(MissionConfig.DAILY_MISSION_SYNC_DATA)&&entity.getStatus()==MissionConfig.MISSION_STATUS_UNDONE){
                    List<MyDevice> myDevices = MyDeviceManager.findAll();
                    if(myDevices!=null&&myDevices.size()>0){
                        for(MyDevice device:myDevices){
                            Date syncDate =device.getUpdateTime();
                            // Compares local year, month and day of month only. A device synced at
                            // 23:59 yesterday does not count, but one synced at 00:01 today does.
                            if(date.getYear()==syncDate.getYear()&&date.getMonth()==syncDate.getMonth()&&date.getDate()==syncDate.getDate()){
                                // One device synced today is enough, so the loop stops at the
                                // first match.
                                refreshDailyMissionStatus(entity, MissionConfig.MISSION_STATUS_NOT_GAIN);
                                DebugLog.i("daily mission sync already complete");
                                break;
                            }
                        }
                    }
                }

                if(entity.getMissionType().equals(MissionConfig.DAILY_MISSION_WALK_TARGET)&&entity.getStatus()==MissionConfig.MISSION_STATUS_UNDONE){
                    calcDailyMissionWalk(entity);
                }

                if(entity.getMissionType().equals(MissionConfig.DAILY_MISSION_RUN_TARGET)&&entity.getStatus()==MissionConfig.MISSION_STATUS_UNDONE){
                    calcDailyMissionRun(entity);
                }

                if(entity.getMissionType().equals(MissionConfig.DAILY_MISSION_GPS_TARGET)&&entity.getStatus()==MissionConfig.MISSION_STATUS_UNDONE){
                    calcDailyMissionGPS(entity);
                }

            }
        }
    }

    public List<DailyMissionEntity> getDailyMissions(){
        return mDailyMissions;
    }

    public void init(Context context){
        // The application context is kept so this long-lived static field does not hold an
        // Activity.
        mContext = context.getApplicationContext();
        manager = LocalBroadcastManager.getInstance(mContext);
    }

    /**
     * Finds the entity by equals(), sets its status, puts it back at that index, and then saves
     * the whole list. mDailyMissions must be non-null and must contain the entity.
     */
    public void refreshDailyMissionStatus(DailyMissionEntity missionEntity, int status){
        int index=-1;
        for(int i=0;i<mDailyMissions.size();i++){
            if(missionEntity.equals(mDailyMissions.get(i))){
                index=i;
                break;
            }
        }
        missionEntity.setStatus(status);
        mDailyMissions.set(index,missionEntity);
        refreshDataBase();
    }

    public void notifyBindDevice(){
        if(mDailyMissions!=null&&mDailyMissions.size()>0){
            for(int i=0;i<mDailyMissions.size();i++){
                DailyMissionEntity entity = mDailyMissions.get(i);
                // Only the first undone bind mission is completed, and the loop then stops.
                if(entity.getMissionType().equals(MissionConfig.DAILY_MISSION_BIND_SHOES)&&entity.getStatus()==MissionConfig.MISSION_STATUS_UNDONE){
                    refreshDailyMissionStatus(entity,MissionConfig.MISSION_STATUS_NOT_GAIN);
                    sendMissionComplete();
                    refreshDataBase();
                    break;
                }
            }
        }
    }

    public void notifySyncData(){
        if(mDailyMissions!=null&&mDailyMissions.size()>0){
            // Collects completions from several missions, so one broadcast and one save cover them
            // all.
            boolean ifComplete = false;
            for(int i =0;i<mDailyMissions.size();i++){
                Date date=new Date();
                DailyMissionEntity entity = mDailyMissions.get(i);
                if(entity.getMissionType().equals(MissionConfig.DAILY_MISSION_SYNC_DATA)&&entity.getStatus()==MissionConfig.MISSION_STATUS_UNDONE){
                    refreshDailyMissionStatus(entity,MissionConfig.MISSION_STATUS_NOT_GAIN);
                    ifComplete = true;
                    DebugLog.i("daily mission sync data success");
                }
                if(entity.getMissionType().equals(MissionConfig.DAILY_MISSION_WALK_TARGET)&&entity.getStatus()==MissionConfig.MISSION_STATUS_UNDONE){
                    // The calculation sits left of || so it always runs. Written as ifComplete ||
                    // calc, it would be skipped after an earlier completion, and the real count
                    // would not be refreshed.
                    ifComplete = calcDailyMissionWalk(entity) || ifComplete;
                }

                if(entity.getMissionType().equals(MissionConfig.DAILY_MISSION_RUN_TARGET)&&entity.getStatus()==MissionConfig.MISSION_STATUS_UNDONE){
                    ifComplete = calcDailyMissionRun(entity) || ifComplete;
                }
            }
            if(ifComplete){
                sendMissionComplete();
                refreshDataBase();
            }
        }
    }

    /**
     * With no stored login, uid defaults to "0". Integer.parseInt throws NumberFormatException if
     * the stored id is not numeric.
     */
    private boolean calcDailyMissionWalk(DailyMissionEntity entity){
        String uid = SPUtils.getValue(BusinessApp.getAppContext(), "login_userId", "0");
        // Sums today's step segments. Segments of 3000 and 4500 give 7500, which stays UNDONE
        // against a target of 8000 but becomes NOT_GAIN against 7000.
        List<SegmentStepData> segmentDatas = JalmerelDBManager.getInstance(BusinessApp.getAppContext()).querySegmentDatasByDate(Integer.parseInt(uid), new Date());
        if(segmentDatas!=null&&segmentDatas.size()>0){
            int nowWalks = 0;
            for(int j=0;j<segmentDatas.size();j++){
                SegmentStepData data= segmentDatas.get(j);
                nowWalks = nowWalks + data.getStep();
            }

            DailyMissionStepParamEntity paramEntity = (DailyMissionStepParamEntity)entity.getParam();
            int targetWalk = paramEntity.getTargetStepNum();

            // Real and target counts are stored on the entity, so refreshDataBase writes the
            // current progress.
            entity.setmRealNum(nowWalks);
            entity.setmTargetNum(targetWalk);

            // The comparison is strict, so steps exactly equal to the target stay UNDONE.
            if(nowWalks>targetWalk){
                refreshDailyMissionStatus(entity,MissionConfig.MISSION_STATUS_NOT_GAIN);
                DebugLog.i("daily mission step success");
                return true;
            }else{
                // Even when the target is missed, the status is refreshed, which saves the updated
                // real count.
                refreshDailyMissionStatus(entity,MissionConfig.MISSION_STATUS_UNDONE);
            }
        }
        // With no segments today, the entity is left untouched and its real count keeps its
        // previous value.
        return false;
    }

    private boolean calcDailyMissionRun(DailyMissionEntity entity){
        String uid =  SPUtils.getValue(BusinessApp.getAppContext(), "login_userId", "0");
        List<SegmentStepData> segmentRunDataList = JalmerelDBManager.getInstance(BusinessApp.getAppContext())
                .queryRunSegmentDatasByDate(Integer.parseInt(uid), new Date());
        if(segmentRunDataList!=null&&segmentRunDataList.size()>0){
            int nowRuns = 0;
            for(int j=0;j<segmentRunDataList.size();j++){
                SegmentStepData data= segmentRunDataList.get(j);
                // Run progress is the sum of each run segment's getDurationTime(), compared
                // strictly against getTargetRunNum().
                nowRuns = nowRuns + data.getDurationTime();
            }
            DailyMissionRunParamEntity paramEntity = (DailyMissionRunParamEntity)entity.getParam();
            int targetRun = paramEntity.getTargetRunNum();

            entity.setmRealNum(nowRuns);
            entity.setmTargetNum(targetRun);

            if(nowRuns>targetRun){
                refreshDailyMissionStatus(entity, MissionConfig.MISSION_STATUS_NOT_GAIN);

                DebugLog.i("daily mission step success");
                return true;
            }else{
                refreshDailyMissionStatus(entity,MissionConfig.MISSION_STATUS_UNDONE);
            }
        }
        return false;
    }

    private boolean calcDailyMissionGPS(DailyMissionEntity entity){
        // GPS records are examined only when a DayDeviceData row exists for today; otherwise the
        // result is false. Unlike walk and run, this path does not set the real or target count
        // and does not save a miss.
        DayDeviceData dayDeviceData = DeviceDBManager.getDayDeviceData(new Date());
        if(dayDeviceData!=null){
            DailyMissionGPSParamEntity paramEntity = (DailyMissionGPSParamEntity)entity.getParam();
            float targetGPSMils = paramEntity.getTargetGpsMils();
            List<GPSRunningRecordEntity> gpsRunningRecordEntityList = GPSRunningRecordEntityManager
                .findByDay(new Date());
            if(gpsRunningRecordEntityList!=null&&gpsRunningRecordEntityList.size()>0){
                float recordMils=0;
                for(GPSRunningRecordEntity recordEntity:gpsRunningRecordEntityList){
                    recordMils=recordMils+ recordEntity.getMileage();
                }
                // Mileage must exceed the target. Records of 1.5 and 2.0 give 3.5, which beats a
                // target of 3.0 but not 3.5.
                if(recordMils>targetGPSMils){
                    refreshDailyMissionStatus(entity, MissionConfig.MISSION_STATUS_NOT_GAIN);

                    DebugLog.i("daily mission gps success");
                    return true;
                }

            }
        }
        return false;
    }

    public void notifyGPSChange(){
        DailyMissionEntity missionEntity = null;
        if(mDailyMissions!=null&&mDailyMissions.size()>0){
            // If several GPS-type missions exist, the last one in the list is used.
            for (DailyMissionEntity missionEntity1:mDailyMissions){
                if(missionEntity1.getMissionType().equals(MissionConfig.DAILY_MISSION_GPS_TARGET)){
                    missionEntity=missionEntity1;
                }
            }
        }
        if(missionEntity!=null){
            // Only an undone GPS mission is recalculated. The broadcast and save happen only when
            // it has just completed.
            if (missionEntity.getMissionType().equals(MissionConfig.DAILY_MISSION_GPS_TARGET) && missionEntity
                .getStatus() == MissionConfig.MISSION_STATUS_UNDONE) {
                boolean result = calcDailyMissionGPS(missionEntity);
                if(result){
                    sendMissionComplete();
                    refreshDataBase();
                }
            }
        }

    }

    public void notifyShare(){
        if(mDailyMissions!=null&&mDailyMissions.size()>0){
            for(int i=0;i<mDailyMissions.size();i++){
                DailyMissionEntity entity = mDailyMissions.get(i);
                // Only the first undone share mission is completed, and the loop then stops.
                if(entity.getMissionType().equals(MissionConfig.DAILY_MISSION_SHARE)&&entity.getStatus()==MissionConfig.MISSION_STATUS_UNDONE){
                    refreshDailyMissionStatus(entity,MissionConfig.MISSION_STATUS_NOT_GAIN);
                    sendMissionComplete();
                    refreshDataBase();
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the home table as one row per mission. Because deleteAll runs before
     * insertOrReplace, the table mirrors the list. A null or empty list leaves the table
     * unchanged.
     */
    private void refreshDataBase(){
        float targetNum=0;
        if(mDailyMissions!=null&&mDailyMissions.size()>0){
            List<PlanIntegralNewHomeDataEntity> planIntegralNewHomeDataEntityList = new ArrayList<>();
            for(int i=0;i<mDailyMissions.size();i++){
                DailyMissionEntity entity = mDailyMissions.get(i);
                PlanIntegralNewHomeDataEntity planIntegralNewHomeDataEntity = new PlanIntegralNewHomeDataEntity();
                planIntegralNewHomeDataEntity.setMissionId(entity.getMissionId());
                planIntegralNewHomeDataEntity.setName(entity.getMissionName());
                planIntegralNewHomeDataEntity.setImageUrl(entity.getImageUrl());
                planIntegralNewHomeDataEntity.setBigImageUrl(entity.getBigImageUrl());
                planIntegralNewHomeDataEntity.setDescText(entity.getMissionDetail());
                planIntegralNewHomeDataEntity.setPoints(entity.getPoints());
                planIntegralNewHomeDataEntity.setType(String.valueOf(entity.getMissionType()));
                planIntegralNewHomeDataEntity.setStatus(String.valueOf(entity.getStatus()));
                // Reset for each mission, so a type without a target, such as share or bind,
                // stores 0 instead of the previous mission's target.
                targetNum=0;
                // String switch labels work here because the MissionConfig codes are compile-time
                // constants, and matching uses equals().
                switch (entity.getMissionType()){
                    case MissionConfig.DAILY_MISSION_WALK_TARGET:
                        DailyMissionStepParamEntity paramStepEntity = (DailyMissionStepParamEntity)entity.getParam();
                        targetNum = paramStepEntity.getTargetStepNum();
                        break;
                    case MissionConfig.DAILY_MISSION_RUN_TARGET:
                        DailyMissionRunParamEntity paramRunEntity = (DailyMissionRunParamEntity)entity.getParam();
                        targetNum = paramRunEntity.getTargetRunNum();
                        break;
                    case MissionConfig.DAILY_MISSION_GPS_TARGET:
                        DailyMissionGPSParamEntity paramGPSEntity = (DailyMissionGPSParamEntity)entity.getParam();
                        // The GPS target is a float, and the integer step and run targets are
                        // widened into the same float field.
                        targetNum = paramGPSEntity.getTargetGpsMils();
                        break;
                }
                planIntegralNewHomeDataEntity.setTargetNum(targetNum);
                planIntegralNewHomeDataEntity.setRealNum(entity.getmRealNum());
                planIntegralNewHomeDataEntityList.add(planIntegralNewHomeDataEntity);
            }
            if(planIntegralNewHomeDataEntityList.size()>0){
                PlanIntegralNewHomeDataEntityManager.deleteAll();
                PlanIntegralNewHomeDataEntityManager.insertOrReplace(planIntegralNewHomeDataEntityList);
            }
        }
    }

    /**
     * Every send method uses manager, so init() must run first.
     */
    public void sendMissionComplete(){
        Intent intent = new Intent();
        intent.setAction(MissionConfig.ACTION_MISSION_COMPLETE);
        manager.sendBroadcast(intent);
    }

    public void sendGainMissionPointComplete(int points){
        Intent intent = new Intent();
        intent.setAction(MissionConfig.ACTION_GAIN_POINTS_COMPLETE);
        intent.putExtra("points", points);
        manager.sendBroadcast(intent);
    }

    public void sendGainMissionPointAgainError(){
        Intent intent = new Intent();
        intent.setAction(MissionConfig.ACTION_GAIN_POINTS_ERROR_GET_POINT_AGAIN);
        manager.sendBroadcast(intent);
    }
}
