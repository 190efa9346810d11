/*
 * Loads one GPS run from the local database by its start time, fetches the detail track from the
 * server when no local copy exists, and uploads a local run. The loaded summary and detail
 * entities are shared state that the view reads back through getters, and each outcome is reported
 * through the IGPSRecordDetailModel callbacks. setStartTime must come before getGPSDetail.
 * uploadGPSData needs getGPSDetail to have found both entities first.
 */
package com.jalmerel.www.business.gps.record.detail;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.GPSRunningDetailDataEntity;
import com.jalmerel.db.base.bean.GPSRunningRecordEntity;
import com.jalmerel.db.base.model.GPSRunningDetailDataEntityManager;
import com.jalmerel.db.base.model.GPSRunningRecordEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.net.GPSRunNetManager;

public class GPSRecordDetailModel {


    /**
     * Codes left in errCode for uploadGPSFail: OTHER_ERR when the server answers without code 200
     * and data, SYS_ERR when the request itself fails.
     */
    public static final int TAG_UPLOAD_GPS_OTHER_ERR = 100;
    public static final int TAG_UPLOAD_GPS_SYS_ERR = 101;
    private Context mContext;
    /**
     * Server id of the run, 0 until getGPSDetail finds a summary that carries one;
     * getGPSDetailRemote does nothing while it is 0 or less.
     */
    private int gpsRecordId;
    private int errCode;
    private IGPSRecordDetailModel view;
    private String startTime;

    private GPSRunningDetailDataEntity detailDataEntity;
    private GPSRunningRecordEntity recordEntity;


    public GPSRecordDetailModel(Context context, IGPSRecordDetailModel view) {
        this.mContext = context;
        this.view = view;
    }

    /**
     * 查询GPS详细数据
     */
    public void getGPSDetail() {
        // Both tables are looked up by start time; a null start time reports failure without
        // touching the database.
        if (startTime != null) {
            detailDataEntity = GPSRunningDetailDataEntityManager.find(startTime);
            recordEntity = GPSRunningRecordEntityManager.find(startTime);
            if (recordEntity != null && recordEntity.getGpsRecordId() != null) {
                gpsRecordId = recordEntity.getGpsRecordId();
            }
            // The remote fetch starts before the local result is reported, and it only runs when
            // the summary supplied a positive server id.
            if (detailDataEntity == null) {
                // 如果本地没有，则去后台下载
                getGPSDetailRemote();
            }
            // Success needs only one of the two entities, so the view's callbacks may find either
            // one null.
            if (recordEntity == null && detailDataEntity == null) {
                getGPSDetailComplete(false);
            } else {

                getGPSDetailComplete(true);
            }

        } else {
            getGPSDetailComplete(false);
        }
    }

    /**
     * 上传运动信息
     */
    public void uploadGPSData() {
        // A missing stored user id falls back to an empty string.
        String userId = (String) SPUtils.getValue(BusinessApp.getAppContext(), "login_userId", "");
        String startTime = recordEntity.getStartTime();
        int exerciseTime = recordEntity.getExerciseTime();
        float mileage = recordEntity.getMileage();
        float calorie = recordEntity.getCalorie();
        int avgPace = recordEntity.getAvgPace();
        float avgSpeed = recordEntity.getAvgSpeed();
        String locationArr = detailDataEntity.getLocationArrJson();
        String paceArr = detailDataEntity.getPaceArrJson();
        // The picture count and all shoe-related fields are sent as zeros, an empty device id and
        // empty JSON arrays.
        int pictureNum = 0;
        int type = recordEntity.getType();
        int mapType = recordEntity.getMapType();
        int runType = recordEntity.getRunType();      //跑步类型
        String shoesDeviceId = "";
        int frontAvgOversteppingPercent = 0;
        int middleAvgOversteppingPercent = 0;
        int backAvgOversteppingPercent = 0;


        int insideAvgBupinPercent = 0;
        int outsideAvgBupinPercent = 0;
        int avgTurnPercent = 0;
        int steps = 0;//步数
        String bupinArr = "[]";
        String speedArr = "[]";
        String fiveBupinArr = "[]";
        GPSRunNetManager.uploadGPSRunningRecordData(userId, startTime, exerciseTime, mileage,
                calorie, avgPace, avgSpeed, locationArr, paceArr, pictureNum, type,
                mapType, runType, shoesDeviceId, frontAvgOversteppingPercent,
                middleAvgOversteppingPercent, backAvgOversteppingPercent, insideAvgBupinPercent,
                outsideAvgBupinPercent, avgTurnPercent, steps, bupinArr, speedArr, fiveBupinArr,
                new CommOkhttpCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(ResultEntity<JSONObject> resultEntity, int reqCode) {
                        // A 200 response with data counts as success even when it holds no
                        // positive gpsRecordId; the id is written back only when it is positive.
                        if (resultEntity.getCode() == 200 && resultEntity.getData() != null) {
                            // 上传成功
                            int gpsRecordId = resultEntity.getData().getIntValue("gpsRecordId");
                            if (gpsRecordId > 0) {

                                // Both rows are stored with the server id and marked uploaded,
                                // which makes showRightTopView show share instead of upload on the
                                // next load.
                                detailDataEntity.setGpsRecordId(gpsRecordId);
                                detailDataEntity.setIsUpdate(1);
                                GPSRunningDetailDataEntityManager.insertOrReplace(detailDataEntity);

                                recordEntity.setGpsRecordId(gpsRecordId);
                                recordEntity.setIsUpdate(1);
                                GPSRunningRecordEntityManager.insertOrReplace(recordEntity);

                            }
                            uploadGPSComplete(true);
                        } else {
                            // 上传失败
                            errCode = TAG_UPLOAD_GPS_OTHER_ERR;
                            uploadGPSComplete(false);
                        }
                    }

                    @Override
                    public void onError() {
                        // errCode is set before the callback so that uploadGPSFail can read it
                        // from the model.
                        errCode = TAG_UPLOAD_GPS_SYS_ERR;
                        uploadGPSComplete(false);
                    }
                });
    }

    public void getGPSDetailRemote() {
        // With no positive server id, neither a request nor a callback is made.
        if (gpsRecordId > 0) {
            GPSRunNetManager.getGPSRunningRecordDetailData(gpsRecordId, new CommOkhttpCallBack<Object>() {
                @Override
                public void onSuccess(ResultEntity<Object> resultEntity, int reqCode) {
                    if (resultEntity.getCode() == 200 && resultEntity.getData() != null) {
                        try {
                            // The data is converted to a string and parsed with org.json; a
                            // missing key throws, the exception is logged, and the view is still
                            // told success with detailDataEntity unchanged.
                            org.json.JSONObject dataJson = new org.json.JSONObject(resultEntity.getData().toString());

                            GPSRunningDetailDataEntity detailEntity = new GPSRunningDetailDataEntity();
                            // 保存到数据库
                            detailEntity.setGpsRecordId(gpsRecordId);
                            detailEntity.setStartTime(startTime);
                            detailEntity.setLocationArrJson(dataJson.getString("locationArr"));
                            detailEntity.setPaceArrJson(dataJson.getString("paceArr"));
                            detailEntity.setPictureArr(dataJson.getString("pictureArr"));
                            detailEntity.setIsUpdate(1);

                            GPSRunningDetailDataEntityManager.insertOrReplace(detailEntity);

                            // The shared detail is replaced only after it is stored, so
                            // updateBottomUI reads the fetched arrays.
                            detailDataEntity = detailEntity;

                        } catch (Exception e) {
                            DebugLog.e(e.getLocalizedMessage());
                        }
                        getGPSDetailRemoteComplete(true);
                    } else {
                        getGPSDetailRemoteComplete(false);
                    }
                }

                @Override
                public void onError() {
                    getGPSDetailRemoteComplete(false);
                }
            });
        }
    }


    private void getGPSDetailComplete(boolean ok) {
        // Each of the three completion helpers skips the callback when no view was given.
        if (view != null) {
            if (ok) {
                view.getGPSDetailSuccess(this);

            } else {
                view.getGPSDetailFail(this);
            }
        }
    }

    private void getGPSDetailRemoteComplete(boolean ok) {
        if (view != null) {
            if (ok) {
                view.getGPSDetailRemoteSuccess(this);

            } else {
                view.getGPSDetailRemoteFail(this);
            }
        }
    }

    private void uploadGPSComplete(boolean ok) {
        if (view != null) {
            if (ok) {
                view.uploadGPSSuccess(this);

            } else {
                view.uploadGPSFail(this);
            }
        }
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;

    }

    public GPSRunningDetailDataEntity getDetailDataEntity() {
        return detailDataEntity;
    }

    public GPSRunningRecordEntity getRecordEntity() {
        return recordEntity;
    }

    public int getErrCode() {
        return errCode;
    }
}
