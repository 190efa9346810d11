/*
 * Fetches mission data and point balances from the server, caches them in the local database and
 * in MissionControl, and reports each outcome to a Handler as a message "what" code. A caller gets
 * an instance through newInstance, which stores the Handler in a static field, so every instance
 * posts to the Handler passed most recently. Daily missions are cached for one UTC day:
 * getDailyMissionList first checks a stored day number and the local table, and uses the network
 * only when either is stale or empty. Each network result, error or parse failure falls back to
 * the cached database values where a cache exists.
 */
package com.jalmerel.www.mission.net;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.MyPointsEntity;
import com.jalmerel.db.base.bean.PlanIntegralNewHomeDataEntity;
import com.jalmerel.db.base.model.MyPointsEntityManager;
import com.jalmerel.db.base.model.PlanIntegralNewHomeDataEntityManager;
import com.jalmerel.network.OkHttpClientUtil;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.db.MissionDBManager;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.mission.MissionControl;
import com.jalmerel.www.mission.entity.DailyMissionEntity;
import com.jalmerel.www.mission.entity.DailyMissionGPSParamEntity;
import com.jalmerel.www.mission.entity.DailyMissionRunParamEntity;
import com.jalmerel.www.mission.entity.DailyMissionStepParamEntity;
import com.jalmerel.www.mission.entity.MissionGroupMemberInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MissionNetManager {
    /**
     * Endpoint paths; each request appends one to CustomConfig's host and adds the shared public
     * parameters and session id.
     */
    public static final String GET_USER_POINTS = "/app-pages/mall-du361/myPoints.json";
    //获取我的积分
    private static final String GET_DAYLY_MISSION_LIST = "/mission/361/list.json";
    //获取用户今日任务列表
    public static final String GET_MISSION_POINTS = "/mission/361/getPoints.json";
    //领取任务积分
    public static final String NET_MISSION_PRO_TRAIN_GET_POINTS="/mission/361/pro-train/getPoints.json";
    /**
     * Returns a group mission's join count and member list, which getMissionGroupDetail delivers
     * with message 1007.
     */
    public static final String GET_MISSION_GROUP_DETAIL = "/mission/361/detail.json";

    /**
     * Static, so it is shared by all instances and replaced on every newInstance call. Only
     * getUserPoints checks it for null; the other methods call it directly, so they need a
     * non-null handler.
     */
    private static Handler mHandler;

    private MissionNetManager() {
    }

    public static MissionNetManager newInstance(Handler handler) {
        // The handler is assigned before the instance exists, so any callback still in flight from
        // an earlier instance will also post to this new handler.
        mHandler = handler;
        return new MissionNetManager();
    }

    /**
     * 获取用户积分
     */

    public void getUserPoints() {
        // The body starts empty; addPublicParams supplies every field this request sends.
        HashMap<String, String> params = new HashMap<>();

        CustomConfig.INSTANCE.addPublicParams(params);
        // Request code 1001 is also used by the daily list and group detail requests; these
        // callbacks ignore reqCode, so the codes do not need to differ.
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + GET_USER_POINTS, 1001,
                params, CustomConfig.INSTANCE.getAppSessionId(), new CommOkhttpCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(ResultEntity re, int reqCode) {
                        // Only a 200 with a data body updates the stored points; any other code
                        // takes the database value instead, so the UI still receives 1004.
                        if (re.getCode() == 200 && re.getData() != null) {
                            try {
                                // The fastjson body is turned into text and parsed again with
                                // org.json, whose getInt throws when the value is not a number;
                                // that exception is caught below.
                                org.json.JSONObject jsonObj = new org.json.JSONObject(re.getData().toString());
                                // If "myPoints" is absent, nothing is stored and no 1004 is sent,
                                // so the caller is not notified in that case.
                                if (jsonObj.has("myPoints")) {
                                    int userPoints = jsonObj.getInt("myPoints");

                                    //del db
                                    MyPointsEntityManager.deleteAll();
                                    //insert db
                                    MyPointsEntity pointsEntity = new MyPointsEntity(userPoints);
                                    MyPointsEntityManager.insertOrReplace(pointsEntity);
                                    MissionControl.INSTANCE.setPoints(userPoints);
                                    if (mHandler != null)
                                        mHandler.sendEmptyMessage(1004);
                                }
                            } catch (Exception e) {
                                // A parse or database failure is only logged; the handler gets no
                                // message on this path.
                                Lg.e("", e);
                            }
                        } else {
                            // This fallback reads the cached balance through MissionDBManager,
                            // which is a different accessor from the MyPointsEntityManager used
                            // for writing.
                            int userPoints = MissionDBManager.INSTANCE.getUserPoints();
                            MissionControl.INSTANCE.setPoints(userPoints);
                            if (mHandler != null)
                                mHandler.sendEmptyMessage(1004);
                        }
                    }

                    @Override
                    public void onError() {
                        int userPoints = MissionDBManager.INSTANCE.getUserPoints();
                        MissionControl.INSTANCE.setPoints(userPoints);
                        if (mHandler != null)
                            mHandler.sendEmptyMessage(1004);
                    }
                });
    }


    /**
     * 判断今天是否已经更新过，已更新则返回true，否则返回false
     */
    private boolean ifTodayUpdate() {
        // Whole days since the Unix epoch in UTC, because integer division drops the remainder at
        // each step. For example, 90,000,000 ms becomes 90,000 s, then 1,500 min, then 25 h, then
        // day 1.
        int now = (int) (new Date().getTime() / 1000 / 60 / 60 / 24);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BusinessApp.getAppContext());
        int update_date = sp.getInt("last_time_update_daily_mission", 0);
        // 0 means "never updated", which clearTimeToUpdateList writes to force a refresh. A stored
        // day equal to or later than today counts as fresh.
        if (update_date != 0 && update_date >= now) return true;
        return false;
    }

    public static void clearTimeToUpdateList() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BusinessApp.getAppContext());
        SharedPreferences.Editor editor = sp.edit();
        // Resets the day marker so the next getDailyMissionList goes to the network even if the
        // cache holds data.
        editor.putInt("last_time_update_daily_mission", 0);
        editor.apply();
    }

    private boolean noDataInLocal() {
        List<PlanIntegralNewHomeDataEntity> entities = PlanIntegralNewHomeDataEntityManager.findAll();
        // A null or empty result from the table both count as having no cache.
        if (entities == null || entities.size() <= 0) return true;
        return false;
    }

    /**
     * 获取用户每日任务列表
     */
    public void getDailyMissionList() {
        boolean noLocalData = noDataInLocal();
        // The network is skipped only when the cache has rows and was written today. An empty
        // table always triggers a fetch, even if the day marker is current.
        if (!noLocalData && ifTodayUpdate()) {
            getDailyMissionFromDataBase();
            // On the cached path, MissionControl is filled synchronously before 1001 is sent. On
            // the network path, 1001 comes later from a callback.
            mHandler.sendEmptyMessage(1001);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        CustomConfig.INSTANCE.addPublicParams(params);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + GET_DAYLY_MISSION_LIST, 1001,
                params, CustomConfig.INSTANCE.getAppSessionId(), new CommOkhttpCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(ResultEntity<JSONObject> re, int reqCode) {
                        if (re.getCode() == 200 && re.getData() != null) {
                            try {
                                // "missionList" is read as a string and parsed as an array. If the
                                // key is missing, the resulting failure is caught below, and the
                                // cached list is used instead.
                                JSONArray jsonArray = JSON.parseArray(re.getData().getString("missionList"));
                                int size = jsonArray.size();

                                List<DailyMissionEntity> missions = new ArrayList<>();

                                float target = 0;
                                //save db.
                                List<PlanIntegralNewHomeDataEntity> entityList = new ArrayList<PlanIntegralNewHomeDataEntity>();

                                for (int i = 0; i < size; i++) {
                                    // Reset for each mission, so a mission without a recognised
                                    // type or paramJson stores a target of 0 instead of the
                                    // previous mission's target.
                                    target = 0;
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    DailyMissionEntity entity = new DailyMissionEntity();

                                    if (object.containsKey("missionId")) entity.setMissionId(object.getInteger("missionId"));
                                    if (object.containsKey("name")) entity.setMissionName(object.getString("name"));
                                    if (object.containsKey("imageUrl")) entity.setImageUrl(object.getString("imageUrl"));
                                    if (object.containsKey("bigImageUrl")) entity.setBigImageUrl(object.getString("bigImageUrl"));
                                    if (object.containsKey("descText")) entity.setMissionDetail(object.getString("descText"));
                                    if (object.containsKey("points")) entity.setPoints(object.getInteger("points"));
                                    if (object.containsKey("type")) entity.setMissionType(object.getString("type"));
                                    // The status arrives as a string and must be numeric;
                                    // otherwise parseInt throws, and the whole list falls back to
                                    // the database.
                                    if (object.containsKey("status")) entity.setStatus(Integer.parseInt(object.getString("status")));

                                    // paramJson holds a JSON object encoded as a string, so it is
                                    // parsed a second time with org.json.
                                    if (object.containsKey("paramJson")) {
                                        String paramKey = object.getString("paramJson");
                                        org.json.JSONObject paramObject = new org.json.JSONObject(paramKey);
                                        // Switching on a String calls equals on the mission type,
                                        // so the type must be set whenever paramJson is present.
                                        // Unknown types keep no param and a target of 0.
                                        switch (entity.getMissionType()) {
                                            case "13"://步数
                                                if (paramObject.has("targetStepNum")) {
                                                    DailyMissionStepParamEntity stepParamEntity = new DailyMissionStepParamEntity();
                                                    stepParamEntity.setTargetStepNum(paramObject.getInt("targetStepNum"));
                                                    entity.setParam(stepParamEntity);
                                                    // The int target is widened to float so one column
                                                    // can hold the target for all three types; for
                                                    // example, 8000 steps is stored as 8000.0.
                                                    target = stepParamEntity.getTargetStepNum();
                                                }
                                                break;
                                            case "14"://完成举跑
                                                if (paramObject.has("targetTime")) {
                                                    DailyMissionRunParamEntity runParamEntity = new DailyMissionRunParamEntity();
                                                    // The server's "targetTime" key feeds the run-count
                                                    // setter here.
                                                    runParamEntity.setTargetRunNum(paramObject.getInt("targetTime"));
                                                    entity.setParam(runParamEntity);
                                                    target = runParamEntity.getTargetRunNum();
                                                }
                                                break;
                                            case "15"://完成跑步
                                                if (paramObject.has("target")) {
                                                    DailyMissionGPSParamEntity gpsParamEntity = new DailyMissionGPSParamEntity();
                                                    // For type "15", the key is plain "target", unlike
                                                    // the named keys of the other two types.
                                                    gpsParamEntity.setTargetGpsMils(paramObject.getInt("target"));
                                                    entity.setParam(gpsParamEntity);
                                                    target = gpsParamEntity.getTargetGpsMils();
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    missions.add(entity);

                                    PlanIntegralNewHomeDataEntity planIntegralNewHomeDataEntity = new PlanIntegralNewHomeDataEntity();
                                    planIntegralNewHomeDataEntity.setMissionId(entity.getMissionId());
                                    planIntegralNewHomeDataEntity.setName(entity.getMissionName());
                                    planIntegralNewHomeDataEntity.setImageUrl(entity.getImageUrl());
                                    planIntegralNewHomeDataEntity.setBigImageUrl(entity.getBigImageUrl());
                                    planIntegralNewHomeDataEntity.setDescText(entity.getMissionDetail());
                                    planIntegralNewHomeDataEntity.setPoints(entity.getPoints());
                                    // The type and status are stored as strings.
                                    // getDailyMissionFromDataBase parses the status back with
                                    // Integer.parseInt, so this column must stay numeric.
                                    planIntegralNewHomeDataEntity.setType(String.valueOf(entity.getMissionType()));
                                    planIntegralNewHomeDataEntity.setStatus(String.valueOf(entity.getStatus()));
                                    planIntegralNewHomeDataEntity.setTargetNum(target);

                                    entityList.add(planIntegralNewHomeDataEntity);
                                }

                                // MissionControl is updated and 1001 is sent before the database
                                // write, so the UI sees the new list even if saving it fails
                                // afterwards.
                                MissionControl.INSTANCE.setDailyMission(missions);
                                mHandler.sendEmptyMessage(1001);
                                // An empty mission list leaves both the old cache and the day
                                // marker untouched, so the next call asks the network again.
                                if (entityList.size() > 0) {
                                    //delete db
                                    PlanIntegralNewHomeDataEntityManager.deleteAll();
                                    //insert db
                                    PlanIntegralNewHomeDataEntityManager.insertOrReplace(entityList);
                                    //save this update time
                                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BusinessApp.getAppContext());
                                    SharedPreferences.Editor editor = sp.edit();
                                    // This uses the same UTC day formula as ifTodayUpdate; the two
                                    // must match or the freshness check will misfire.
                                    editor.putInt("last_time_update_daily_mission", (int) (new Date().getTime() / 1000 / 60 / 60 / 24));
                                    editor.apply();
                                }
                            } catch (Exception e) {
                                // Any parse failure discards the items built so far and shows the
                                // cached list. With an empty table, that is an empty mission list.
                                getDailyMissionFromDataBase();
                                mHandler.sendEmptyMessage(1001);
                                e.printStackTrace();
                            }
                        } else {
                            getDailyMissionFromDataBase();
                            mHandler.sendEmptyMessage(1001);
                        }
                    }

                    @Override
                    public void onError() {
                        DebugLog.e("get daily mission info fail");

                        // A failed request also falls back to the cache, so 1001 is sent on every
                        // path through this method.
                        getDailyMissionFromDataBase();
                        mHandler.sendEmptyMessage(1001);
                    }
                });
    }


    /**
     * 领取某个任务的积分
     */
    public void getDailyMissionPoints(final DailyMissionEntity entity) {
        HashMap<String, String> params = new HashMap<>();
        // The mission id and type identify which reward to claim; both are sent as strings.
        params.put("missionId", String.valueOf(entity.getMissionId()));
        params.put("type", String.valueOf(entity.getMissionType()));

        CustomConfig.INSTANCE.addPublicParams(params);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + GET_MISSION_POINTS, 1002,
                params, CustomConfig.INSTANCE.getAppSessionId(), new CommOkhttpCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(ResultEntity re, int reqCode) {
                        // A 200 means the claim succeeded. The mission's reward is added locally
                        // instead of reading a new balance from the server: with 120 points held
                        // and a 30-point mission, MissionControl and the database both become 150.
                        if (re.getCode() == 200) {
                            //add point to user.
                            //db操作
                            int now = MissionControl.INSTANCE.getPoints();
                            MissionControl.INSTANCE.setPoints(entity.getPoints() + now);
                            //insert db.
                            MyPointsEntity pointsEntity = new MyPointsEntity(entity.getPoints() + now);
                            // Unlike getUserPoints, no deleteAll comes first, so this write relies
                            // on insertOrReplace matching the existing balance row.
                            MyPointsEntityManager.insertOrReplace(pointsEntity);
                            //改变这个任务的状态
                            MissionControl.INSTANCE.refreshDailyMissionStatus(entity, 3);
                            MissionControl.INSTANCE.sendGainMissionPointComplete(entity.getPoints());
                            mHandler.sendEmptyMessage(1005);
                        } else if (re.getCode() == 303) {
                            MissionControl.INSTANCE.refreshDailyMissionStatus(entity, 3);
                            MissionControl.INSTANCE.sendGainMissionPointAgainError();
                            mHandler.sendEmptyMessage(1006);
                        } else {
                            mHandler.sendEmptyMessage(1003);
                        }
                    }

                    // Other result codes send 1003 and network errors send 1002.
                    @Override
                    public void onError() {
                        mHandler.sendEmptyMessage(1002);
                    }
                });
    }

    /**
     * 获取某个组合任务详情
     */

    public void getMissionGroupDetail(final DailyMissionEntity entity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("missionId", String.valueOf(entity.getMissionId()));
        params.put("type", String.valueOf(entity.getMissionType()));

        CustomConfig.INSTANCE.addPublicParams(params);
        // The response is used only on a 200 with a data body. Other codes, parse failures and
        // network errors send nothing, so the caller gets no 1007 on those paths.
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + GET_MISSION_GROUP_DETAIL, 1001,
                params, CustomConfig.INSTANCE.getAppSessionId(), new CommOkhttpCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(ResultEntity re, int reqCode) {
                        if (re.getCode() == 200 && re.getData() != null) {
                            int joinNum = 0;
                            JSONArray array = null;
                            try {
                                org.json.JSONObject jsonObj = new org.json.JSONObject(re.getData().toString());
                                // The join count defaults to 0 when missing.
                                if (jsonObj.has("joinNum")) {
                                    joinNum = jsonObj.getInt("joinNum");
                                }

                                if (jsonObj.has("joinList")) {
                                    // The member list is parsed with fastjson after the outer
                                    // org.json parse. A missing or empty list yields an empty
                                    // ArrayList, never null, in the message.
                                    array = JSON.parseArray(jsonObj.getString("joinList"));
                                }

                                List<MissionGroupMemberInfo> list = new ArrayList<>();
                                if (array != null && array.size() > 0) {
                                    for (int i = 0; i < array.size(); i++) {
                                        MissionGroupMemberInfo info = new MissionGroupMemberInfo();

                                        JSONObject object = array.getJSONObject(i);
                                        if (object.containsKey("nickName")) {
                                            info.setName(object.getString("nickName"));
                                        }
                                        if (object.containsKey("imageUrl")) {
                                            info.setImgUrl(object.getString("imageUrl"));
                                        }
                                        // "cnt" feeds the member's times field, and "getPointTime"
                                        // is kept as the raw string from the server.
                                        if (object.containsKey("cnt")) {
                                            info.setTimes(object.getInteger("cnt"));
                                        }
                                        if (object.containsKey("getPointTime")) {
                                            info.setGetPointsTime(object.getString("getPointTime"));
                                        }
                                        if (object.containsKey("userId")) {
                                            info.setUserId(object.getLong("userId"));
                                        }
                                        list.add(info);
                                    }
                                }

                                // arg1 carries the join count and obj carries the member list, so
                                // the handler reads both from the single 1007 message.
                                Message message = mHandler.obtainMessage();
                                message.what = 1007;
                                message.arg1 = joinNum;
                                message.obj = list;
                                mHandler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    private void getDailyMissionFromDataBase() {
        // Rebuilds the daily missions from cached rows, reversing the mapping done in
        // getDailyMissionList; the callers send 1001 themselves.
        List<PlanIntegralNewHomeDataEntity> entities = PlanIntegralNewHomeDataEntityManager.findAll();
        List<DailyMissionEntity> missions = new ArrayList<>();
        for (PlanIntegralNewHomeDataEntity entity : entities) {
            DailyMissionEntity mission = new DailyMissionEntity();
            mission.setMissionId(entity.getMissionId());
            mission.setMissionName(entity.getName());
            mission.setImageUrl(entity.getImageUrl());
            mission.setBigImageUrl(entity.getBigImageUrl());
            mission.setMissionDetail(entity.getDescText());
            mission.setPoints(entity.getPoints());
            mission.setMissionType(entity.getType());
            // The status was saved with String.valueOf of an int, so parseInt restores the same
            // number.
            mission.setStatus(Integer.parseInt(entity.getStatus()));
            switch (mission.getMissionType()) {
                case "13"://步数
                    DailyMissionStepParamEntity stepParamEntity = new DailyMissionStepParamEntity();
                    // The stored float target is cut back to int for the step and run types:
                    // 8000.0 becomes 8000.
                    stepParamEntity.setTargetStepNum(entity.getTargetNum().intValue());
                    mission.setParam(stepParamEntity);
                    break;
                case "14"://完成举跑
                    DailyMissionRunParamEntity runParamEntity = new DailyMissionRunParamEntity();
                    runParamEntity.setTargetRunNum(entity.getTargetNum().intValue());
                    mission.setParam(runParamEntity);
                    break;
                case "15"://完成跑步
                    DailyMissionGPSParamEntity gpsParamEntity = new DailyMissionGPSParamEntity();
                    // The GPS type passes the stored Float to its setter directly, with no
                    // intValue conversion.
                    gpsParamEntity.setTargetGpsMils(entity.getTargetNum());
                    mission.setParam(gpsParamEntity);
                    break;
                default:
                    break;
            }

            missions.add(mission);
        }

        // This replaces MissionControl's daily list even when the table is empty, which gives an
        // empty list.
        MissionControl.INSTANCE.setDailyMission(missions);
    }


    /**
     * The caller chooses the point amount and the remarks text; both are sent to the server as
     * strings.
     */
    public void getProTrainPoints(String remarks, final int points) {
        HashMap<String, String> params = new HashMap<>();
        params.put("remarks", remarks);
        params.put("points", "" + points);

        CustomConfig.INSTANCE.addPublicParams(params);
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + NET_MISSION_PRO_TRAIN_GET_POINTS, 1002, params,
                CustomConfig.INSTANCE.getAppSessionId(), new CommOkhttpCallBack<Object>() {
                    @Override
                    public void onSuccess(ResultEntity<Object> re, int reqCode) {
                        if (re.getCode() == 200) {
                            try {
                                // On a 200, the cached balance row is read and increased by the
                                // points sent. For example, 200 plus 50 is stored as 250.
                                // MissionControl's in-memory points are not changed here.
                                MyPointsEntity myPointsEntity = MyPointsEntityManager.find();
                                myPointsEntity.setMyPoints(myPointsEntity.getMyPoints() + points);
                                MyPointsEntityManager.insertOrReplace(myPointsEntity);
                            } catch (Exception e) {
                                // If the cached row is missing or the write fails, the error is
                                // only logged, and 1010 is still sent because the server accepted
                                // the claim.
                                Lg.e("", e);
                            }

                            mHandler.sendEmptyMessage(1010);
                        } else {
                            // A non-200 reply sends 1012 and a network failure sends 1011; neither
                            // changes the stored points.
                            mHandler.sendEmptyMessage(1012);
                        }
                    }

                    @Override
                    public void onError() {
                        mHandler.sendEmptyMessage(1011);
                    }
                });
    }
}
