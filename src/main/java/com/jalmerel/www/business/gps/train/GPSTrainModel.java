/*
 * Tracks a GPS training run against one day of a professional plan. init loads the plan's distance
 * segments and tip texts. The caller then feeds setDistance and setDurationSeconds on each tick,
 * and setDurationSeconds recomputes plan progress, kilometre splits, calories and averages before
 * saving the run locally. Results reach the screen through IGPSTrainModel callbacks, which read
 * the new values back through the getters. After the run, uploadGPS sends the record to the server
 * and saves it locally on failure. getGoldFromServer claims the plan's points and, on success,
 * marks the plan day done and pushes the updated plan.
 */
package com.jalmerel.www.business.gps.train;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalmerel.db.base.bean.GPSRunningDetailDataEntity;
import com.jalmerel.db.base.bean.GPSRunningRecordEntity;
import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;
import com.jalmerel.db.base.model.GPSRunningDetailDataEntityManager;
import com.jalmerel.db.base.model.GPSRunningRecordEntityManager;
import com.jalmerel.db.base.model.ProfessionalPlanOfDayEntityManager;
import com.jalmerel.db.base.util.BodyStrengthUtil;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.business.gps.run.model.LocationDataEntity;
import com.jalmerel.www.business.gps.run.model.PaceArrayEntity;
import com.jalmerel.www.business.plan.prefessional.config.ProfessionalPlanBaseFactory;
import com.jalmerel.www.mission.net.MissionNetManager;
import com.jalmerel.www.mission.net.ProfessionalMissionNetManager;
import com.jalmerel.www.net.GPSRunNetManager;
import com.jalmerel.shoespedometer.utils.JSONUtils;
import com.jalmerel.www.utils.ProJsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPSTrainModel {
    private IGPSTrainModel view;
    private Context mContext;

    private int type;
    private float calorie;
    private String startTime;
    private float mileage;
    private long planId;
    private int durationSeconds;
    /**
     * Duration and distance at the last recorded split; calPeisu measures each new split from
     * these.
     */
    private int prePaceDurationSeconds;
    private float prePaceDistance;
    /**
     * persistentToDB never saves a run whose distance is below this value.
     */
    private static final float minDis = 50;
    private float distance;
    private List<PaceArrayEntity> peisuArr = new ArrayList<>();
    private List<LocationDataEntity> locationDataList = new ArrayList<>();
    /**
     * Both start as empty JSON arrays, so an upload or save made before any data arrives still
     * sends valid arrays.
     */
    private String locationArrJson = "[]";
    private String paceArrJson = "[]";
    private int exerciseTime;
    private int avgPace;
    private float avgSpeed;
    private int picNum;
    private int mapType;
    private int runType;
    private String deviceId;
    private int front;
    private int mid;
    private int back;
    private String bupinArrJson;
    private String speedArrJson;
    private String fiveArrJson;
    private ProfessionalPlanBaseFactory factory;
    private List<Float> targetDataArray = new ArrayList<>();
    private List<String> targetContentArray = new ArrayList<>();
    private float totalDestDistance;
    private int gold;
    private String remark;
    private String soundStr;
    /**
     * Distance and duration at the last calorie update; calCalorie only adds calories for the
     * distance covered after them.
     */
    private float preCalDistance;
    private int preCalDurationSeconds;

    private float remaimDistance;
    private String currentPlanTip;
    private float totalDistance;
    private int planIndex;
    private int planCount;
    private float currentPlanPercent;
    private String nextPlanTip;
    /**
     * Set the first time the final segment is passed, so completion is saved and announced only
     * once.
     */
    private boolean planIsComplete;
    private int inner;
    private int outer;
    private int normal;
    private boolean createNewPace;
    private int step;

    /**
     * type starts at 1 until setType changes it.
     */
    public GPSTrainModel(Context mContext, IGPSTrainModel view) {
        this.mContext = mContext;
        this.view = view;
        this.type = 1;
    }

    /**
     * Must run before the first tick, because calPlan reads the target lists filled here and
     * changePlanToComplete looks the day up by planId.
     */
    public void init(ProfessionalPlanOfDayEntity dayEntity, ProfessionalPlanBaseFactory factory) {
        this.factory = factory;
        String targetDataListStr = dayEntity.getTargetDataList();
        String targetContentListStr = dayEntity.getTargetContentList();
        try {
            JSONArray targetDataListJsons = new JSONArray(targetDataListStr);
            int len = targetDataListJsons.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = targetDataListJsons.getJSONObject(i);
                // Each dis is compared directly with distance / 1000 in calPlan; their sum is the
                // whole plan length.
                float dis = (float) jsonObject.getDouble("dis");
                targetDataArray.add(dis);
                totalDestDistance += dis;
            }
            JSONArray targetContentListJsons = new JSONArray(targetContentListStr);
            len = targetContentListJsons.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = targetContentListJsons.getJSONObject(i);
                String content = jsonObject.getString("content");
                targetContentArray.add(content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.gold = dayEntity.getPoints();
        this.remark = dayEntity.getName();
        this.planId = dayEntity.getId();
        this.runType = 1;
    }

    /**
     * Claims the plan's points using remark and gold from init; the Handler receives the result as
     * a message code.
     */
    public void getGoldFromServer() {
        MissionNetManager.newInstance(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Code 1010 saves the day as done and pushes the plan before the view is told
                    // of success; 1011 and 1012 only report failure.
                    case 1010:
                        GPSTrainModel.this.changePlanToGetGold();
                        if (GPSTrainModel.this.view != null) {
                            GPSTrainModel.this.view.getGoldSuccess();
                        }
                        break;
                    case 1011:
                    case 1012:
                        if (GPSTrainModel.this.view != null) {
                            GPSTrainModel.this.view.getGoldFail();
                        }
                        break;
                }
            }
        }).getProTrainPoints(getRemark(), getGold());
    }

    /**
     * Sets both the mission status and the failure flag to 1 on the stored plan day;
     * changePlanToGetGold later sets the failure flag back to 0.
     */
    public void changePlanToComplete() {
        ProfessionalPlanOfDayEntity dayEntity = ProfessionalPlanOfDayEntityManager.findById(this.planId);
        dayEntity.setStatusOfMission(1);
        dayEntity.setStatusOfGetFailure(1);
        ProfessionalPlanOfDayEntityManager.insertOrReplace(dayEntity);
    }

    /**
     * After saving the day, reloads every plan day into the factory so that the JSON pushed to the
     * server reflects the change.
     */
    public void changePlanToGetGold() {
        ProfessionalPlanOfDayEntity dayEntity = ProfessionalPlanOfDayEntityManager.findById(this.planId);
        dayEntity.setStatusOfGetFailure(0);
        dayEntity.setStatusOfMission(1);
        ProfessionalPlanOfDayEntityManager.insertOrReplace(dayEntity);
        this.factory.setEntityList(ProfessionalPlanOfDayEntityManager.findAll());
        // The date of the first stored day, with midnight appended, is the start time passed to
        // getProJson.
        String proJson = this.factory.getProJson(((ProfessionalPlanOfDayEntity) this.factory.getEntityList().get(0)).getDate() + " 00:00:00", ProJsonUtil.getDayArr(this.factory), ProJsonUtil.getDayType(this.factory));
        ProfessionalMissionNetManager.putProTrain2(proJson, new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int task) {

            }

            @Override
            public void onError() {
                // Only a failed push is reported; a successful one needs no further action.
                if (GPSTrainModel.this.view != null) {
                    GPSTrainModel.this.view.getGoldFail();
                }
            }
        });
    }

    /**
     * Sends the finished run with the user id read from preferences; callers should set all run
     * data first, since the fields are read at call time.
     */
    public void uploadGPS() {
        String userId = SPUtils.getValue(BusinessApp.getAppContext(), "login_userId", "");
        // 保存到gps云服务
        GPSRunNetManager.uploadGPSRunningRecordData(userId, startTime, exerciseTime, mileage, calorie, avgPace,
                avgSpeed, locationArrJson, paceArrJson, picNum, type, mapType, runType,
                deviceId, front, mid, back, inner, outer, normal, step, bupinArrJson, speedArrJson, fiveArrJson, new CommOkhttpCallBack<com.alibaba.fastjson.JSONObject>() {
                    @Override
                    public void onSuccess(ResultEntity<com.alibaba.fastjson.JSONObject> re, int taskId) {
                        if (re.getCode() == 200 && re.getData() != null) {
                            int gpsId = re.getData().getIntValue("gpsRecordId");
                            // A non-positive id leaves nothing saved locally.
                            if (gpsId > 0) {
                                GPSRunningDetailDataEntity detaiEentity = new GPSRunningDetailDataEntity();
                                detaiEentity.setGpsRecordId(gpsId);
                                detaiEentity.setStartTime(startTime);
                                detaiEentity.setLocationArrJson(locationArrJson);
                                detaiEentity.setPaceArrJson(paceArrJson);
                                // isUpdate 1 marks rows that already have a server record id;
                                // persistentToDB writes 0 instead.
                                detaiEentity.setIsUpdate(1);
                                GPSRunningDetailDataEntityManager.insertOrReplace(detaiEentity);

                                GPSRunningRecordEntity recordEntitys = new GPSRunningRecordEntity();
                                recordEntitys.setGpsRecordId(gpsId);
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
                        } else {
                            // A non-200 code or missing data is handled like a network error: the
                            // run is kept locally without a server id.
                            persistentToDB();
                        }
                    }

                    @Override
                    public void onError() {
                        persistentToDB();
                    }
                });
    }

    /**
     * Writes the detail and record rows keyed by startTime with isUpdate 0, overwriting the
     * previous tick's rows through insertOrReplace.
     */
    public void persistentToDB() {
        if (distance < minDis) {
            return;
        }
        GPSRunningDetailDataEntity detaiEentity = new GPSRunningDetailDataEntity();
        detaiEentity.setStartTime(startTime);
        detaiEentity.setLocationArrJson(locationArrJson);
        detaiEentity.setPaceArrJson(paceArrJson);
        detaiEentity.setIsUpdate(0);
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
     * Only record rows with this run's start time are deleted; detail rows are not touched.
     */
    public void delCacheData() {
        GPSRunningRecordEntityManager.deleteAllByStartTime(startTime);
    }

    /**
     * Finds the segment the runner is in from the cumulative targets. Example: targets [1, 2, 1]
     * and distance 1500 give 1.5; the sum 1 is not above it, but 3 is, so the index is 1, the
     * remaining distance is 3 - 1.5 = 1.5 and the percent is 1 - 1.5 / 2 = 0.25.
     */
    private void calPlan() {
        int playingIndex = -1;
        float sumDis = 0;
        for (int i = 0; i < targetDataArray.size(); i++) {
            sumDis += targetDataArray.get(i);
            if (sumDis > distance / 1000) {
                playingIndex = i;
                break;
            }
        }
        // Distance beyond all targets leaves no match, so the last segment is used; with no
        // targets the index stays -1 and only totalDistance is updated.
        if (playingIndex == -1) {
            playingIndex = targetDataArray.size() - 1;
        }
        if (playingIndex < 0) {
            totalDistance = distance;
            return;
        }
        float willfanish = 0;
        for (int i = 0; i <= playingIndex; i++) {
            willfanish += targetDataArray.get(i);
        }

        float surplusDis = willfanish - distance / 1000;
        float percent = 0f;
        // A zero-length segment leaves percent at 0 instead of dividing by zero.
        if (targetDataArray.get(playingIndex) != 0) {
            percent = 1 - surplusDis / targetDataArray.get(playingIndex);
            if (percent > 1) {
                percent = 1f;
            }
        }
        // Example: targets [1, 2, 1] and distance 4500 give 4 - 4.5 = -0.5 remaining, so the plan
        // completes once and the completion prompt is raised.
        if (surplusDis < 0 && !planIsComplete) {
            planIsComplete = true;
            changePlanToComplete();
            soundStr = "叮叮-训练已完成";
            if (view != null) {
                view.createNewSound(this);
            }
        }

        remaimDistance = surplusDis;
        if (targetContentArray.size() > playingIndex) {
            currentPlanTip = targetContentArray.get(playingIndex);
        }

        totalDistance = distance;
        planIndex = playingIndex;
        if (targetDataArray != null){
            planCount = targetDataArray.size();
        }
        currentPlanPercent = percent;

        // The last segment has no next tip, so an empty string is shown.
        if (playingIndex < targetContentArray.size() - 1) {
            nextPlanTip = targetContentArray.get(playingIndex + 1);
        } else {
            nextPlanTip = "";
        }
    }

    /**
     * Adds a split each time more than 1000 of distance has passed since the last one. Example:
     * from 0 at 0 s to 1003 at 320 s adds entry (1, 320); the next split is then measured from
     * 1003, not from 1000.
     */
    private void calPeisu() {
        if (distance - prePaceDistance > 1000) {
            int peisuTime = (durationSeconds - prePaceDurationSeconds);
            int pei = peisuTime;
            peisuArr.add(new PaceArrayEntity((int) (distance / 1000), peisuTime));
            // After the first kilometre, the prompt includes the total time as well as the last
            // split; the first prompt gives only the split time.
            if ((int) (distance / 1000) > 1) {
                soundStr = "叮叮-我们已经跑了-" + ((int) (distance / 1000)) + "-公里-用时-" + (durationSeconds / 60) + "-分钟-" + (durationSeconds % 60) + "-秒-最近一公里-用时-" + (pei / 60) + "-分钟-" + (pei % 60) + "-秒-加油吧";
            } else {
                soundStr = "叮叮-我们已经跑了-" + ((int) (distance / 1000)) + "-公里-用时-" + (pei / 60) + "-分钟-" + (pei % 60) + "-秒-加油吧";
            }

            paceArrJson = JSONUtils.toJSON(peisuArr);

            prePaceDistance = distance;
            prePaceDurationSeconds = (durationSeconds);
            if (view != null) {
                view.createNewPace(this);
            }
            if (view != null) {
                view.createNewSound(this);
            }
        }
    }

    /**
     * Runs at most once every 60 seconds of duration, charging calories for the distance covered
     * since the previous update.
     */
    private void calCalorie() {
        if (durationSeconds - preCalDurationSeconds < 60) {
            return;
        }
        float dis = distance - preCalDistance;
        double calorie_ka = BodyStrengthUtil.getCalorieWithGps(mContext, dis);
        // getCalorieWithGps's result is divided by 1000 before it is added to the running total.
        calorie += calorie_ka / 1000;
        preCalDistance = distance;
        preCalDurationSeconds = durationSeconds;
    }

    /**
     * Example: 3000 in 900 s gives an average speed of 3 / 0.25 = 12 per hour and a pace of 900 /
     * 3 = 300 seconds per unit.
     */
    private void calGPSInfo() {
        avgSpeed = (distance / 1000) / ((float) durationSeconds / 3600f);
        avgPace = (int) ((durationSeconds) / (distance / 1000));
    }

    public float getRemaimDistance() {
        return remaimDistance;
    }

    public String getCurrentPlanTip() {
        return currentPlanTip;
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public int getPlanIndex() {
        return planIndex;
    }

    public int getPlanCount() {
        return planCount;
    }

    public float getCurrentPlanPercent() {
        return currentPlanPercent;
    }

    public String getNextPlanTip() {
        return nextPlanTip;
    }

    /**
     * Drives every calculation on each tick, using the distance last given to setDistance; calPlan
     * goes first, so a completion prompt comes before any split prompt in the same tick.
     */
    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
        this.exerciseTime = durationSeconds;
        calPlan();
        calPeisu();
        calCalorie();
        calGPSInfo();
        // The run so far is written locally on each tick once it reaches minDis.
        persistentToDB();
    }

    /**
     * Should be called before setDurationSeconds on each tick; mileage is kept as distance / 1000.
     */
    public void setDistance(float distance) {
        this.distance = distance;
        this.mileage = distance / 1000;
    }

    public List<PaceArrayEntity> getPeisuArr() {
        return peisuArr;
    }

    /**
     * The list is serialized here, so later changes to it reach locationArrJson only when it is
     * set again.
     */
    public void setLocationDataList(List<LocationDataEntity> locationDataList) {
        this.locationDataList = locationDataList;
        locationArrJson = JSONUtils.toJSON(this.locationDataList);
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public float getTotalDestDistance() {
        return totalDestDistance;
    }

    public int getGold() {
        return gold;
    }

    public String getRemark() {
        return remark;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSoundStr() {
        return soundStr;
    }

    public boolean isPlanIsComplete() {
        return planIsComplete;
    }
}
