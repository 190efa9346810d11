/*
 * Loads one GPS run's summary row and detail row from local storage by start time, fetches the
 * detail from the server when no local detail row exists, and uploads runs whose summary row is
 * marked not yet uploaded. getGPSDetail drives the sequence: it reads both rows and takes the
 * server id from the summary row. It may then start a remote fetch and an upload before it reports
 * the local result. Each outcome reaches the view through its own callback pair, and the view
 * reads the loaded entities and the last upload error code back through the getters. setStartTime
 * must be called first; without it getGPSDetail reports failure.
 */
package com.jalmerel.www.business.gps.record.shoeDetail;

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

public class GPSShoeRecordDetailModel {

    /**
     * Values stored in errCode: OTHER when the server replied without code 200 or without data,
     * SYS when the request itself failed through onError.
     */
    public static final int TAG_UPLOAD_GPS_OTHER_ERR = 100;
    public static final int TAG_UPLOAD_GPS_SYS_ERR = 101;

    private Context mContext;

    private IGPSShoeRecordDetailModel view;

    /**
     * Server-side id copied from the local summary row; it stays 0 when unknown, and while it is 0
     * getGPSDetailRemote sends nothing and fires no callback.
     */
    private int gpsRecordId;

    private String startTime;

    private GPSRunningDetailDataEntity detailDataEntity;

    private GPSRunningRecordEntity recordEntity;

    /**
     * Set only when an upload fails and never cleared on success, so after uploadGPSSuccess it may
     * still hold an earlier failure code.
     */
    private int errCode;

    public GPSShoeRecordDetailModel(Context mContext, IGPSShoeRecordDetailModel view) {
        this.mContext = mContext;
        this.view = view;
    }

    /**
     * Reports success when at least one of the two rows exists locally. Example: summary row found
     * and detail row missing gives a remote fetch (if the id is positive), possibly an upload, and
     * then getGPSDetailSuccess with a null detail entity.
     */
    public void getGPSDetail() {

        if (startTime != null) {
            detailDataEntity = GPSRunningDetailDataEntityManager.find(startTime);
            recordEntity = GPSRunningRecordEntityManager.find(startTime);
            // The id getter returns a nullable wrapper, so the null check keeps unboxing from
            // throwing for rows that were never uploaded.
            if (recordEntity != null && recordEntity.getGpsRecordId() != null) {
                gpsRecordId = recordEntity.getGpsRecordId();
            }
            if (detailDataEntity == null) {
                getGPSDetailRemote();
            }
            // isUpdate 0 marks a run not yet sent; a successful upload that returns a positive id
            // sets it to 1 so later loads skip the upload.
            if (recordEntity != null && recordEntity.getIsUpdate() == 0) {
                uploadGPSData();
            }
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
     * Any entity still null is reloaded by startTime. If either row is still missing, nothing is
     * uploaded and no callback fires. picNum is always sent as 0.
     */
    public void uploadGPSData() {
        // Falls back to an empty user id when the login preference is absent.
        String userId = SPUtils.getValue(BusinessApp.getAppContext(), "login_userId", "");

        // Reloads any row that is still null so this method also works when called directly
        // without getGPSDetail.
        if (recordEntity == null)
            recordEntity = GPSRunningRecordEntityManager.find(startTime);
        if (detailDataEntity == null)
            detailDataEntity = GPSRunningDetailDataEntityManager.find(startTime);
        if (recordEntity == null || detailDataEntity == null)
            return;
        // This local startTime, taken from the summary row, shadows the field for the rest of the
        // method.
        String startTime = recordEntity.getStartTime();
        int exerciseTime = recordEntity.getExerciseTime();
        float mileage = recordEntity.getMileage();
        float calorie = recordEntity.getCalorie();
        int avgPace = recordEntity.getAvgPace();
        float avgSpeed = recordEntity.getAvgSpeed();
        String locationArrJson = detailDataEntity.getLocationArrJson();
        String paceArrJson = detailDataEntity.getPaceArrJson();
        int picNum = 0;
        int type = recordEntity.getType();
        int mapType = recordEntity.getMapType();
        int runType = recordEntity.getRunType();

        String deviceId = String.valueOf(detailDataEntity.getDeviceId());

        int front = detailDataEntity.getFront();
        int mid = detailDataEntity.getMid();
        int back = detailDataEntity.getBack();
        int inner = detailDataEntity.getInner();
        int outer = detailDataEntity.getOuter();
        int normal = detailDataEntity.getNormal();
        int step = detailDataEntity.getStep();
        String bupinArrJson = detailDataEntity.getBupinArr();
        String speedArrJson = detailDataEntity.getSpeedArr();
        String fiveArrJson = detailDataEntity.getFiveArr();



        GPSRunNetManager.uploadGPSRunningRecordData(userId, startTime, exerciseTime, mileage, calorie, avgPace, avgSpeed, locationArrJson, paceArrJson, picNum, type, mapType, runType, deviceId, front, mid, back, inner, outer, normal,step, bupinArrJson, speedArrJson, fiveArrJson, new CommOkhttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(ResultEntity<JSONObject> re, int reqCode) {
                // Code 200 with data counts as success even when the response has no positive
                // gpsRecordId (fastjson's getIntValue yields 0 for a missing key); in that case
                // neither row is marked, so the next load uploads it again.
                if (re.getCode() == 200 && re.getData() != null) {
                    int gpsRecordId = re.getData().getIntValue("gpsRecordId");
                    if (gpsRecordId > 0) {
                        detailDataEntity.setGpsRecordId(gpsRecordId);
                        detailDataEntity.setIsUpdate(1);
                        GPSRunningDetailDataEntityManager.insertOrReplace(detailDataEntity);
                        recordEntity.setGpsRecordId(gpsRecordId);
                        recordEntity.setIsUpdate(1);
                        GPSRunningRecordEntityManager.insertOrReplace(recordEntity);
                    }
                    uploadGPSComplete(true);
                } else {
                    errCode = TAG_UPLOAD_GPS_OTHER_ERR;
                    uploadGPSComplete(false);
                }
            }

            @Override
            public void onError() {
                errCode = TAG_UPLOAD_GPS_SYS_ERR;
                uploadGPSComplete(false);
            }
        });
    }


    /**
     * Needs gpsRecordId above 0, which getGPSDetail sets only from a local summary row. Stores the
     * fetched detail locally and makes it the current detail entity.
     */
    public void getGPSDetailRemote() {
        if (gpsRecordId > 0) {
            GPSRunNetManager.getGPSRunningRecordDetailData(gpsRecordId, new CommOkhttpCallBack<Object>() {
                @Override
                public void onSuccess(ResultEntity<Object> re, int reqCode) {
                    if (re.getCode() == 200 && re.getData() != null) {
                        GPSRunningDetailDataEntity detailEntity = new GPSRunningDetailDataEntity();
                        try {

                            // The response data is turned back into text and reparsed with
                            // org.json; getString and getInt there throw on missing keys or wrong
                            // types.
                            org.json.JSONObject json = new org.json.JSONObject(re.getData().toString());

                            detailEntity.setGpsRecordId(gpsRecordId);
                            detailEntity.setStartTime(startTime);
                            // locationArr, paceArr and pictureArr are read without a has check, so
                            // a response lacking one of them jumps to the catch block; the
                            // optional keys after it are only read when present.
                            detailEntity.setLocationArrJson(json.getString("locationArr"));
                            detailEntity.setPaceArrJson(json.getString("paceArr"));
                            detailEntity.setPictureArr(json.getString("pictureArr"));
                            if (json.has("shoesImage"))
                                detailEntity.setShoesImage(json.getString("shoesImage"));

                            if (json.has("fiveArr"))
                                detailEntity.setFiveArr(json.getString("fiveArr"));
                            if (json.has("speedArr"))
                                detailEntity.setSpeedArr(json.getString("speedArr"));
                            if (json.has("bupinArr"))
                                detailEntity.setBupinArr(json.getString("bupinArr"));
                            if (json.has("step"))
                                detailEntity.setStep(json.getInt("step"));
                            if (json.has("front"))
                                detailEntity.setFront(json.getInt("front"));
                            if (json.has("mid"))
                                detailEntity.setMid(json.getInt("mid"));
                            if (json.has("back"))
                                detailEntity.setBack(json.getInt("back"));
                            if (json.has("inner"))
                                detailEntity.setInner(json.getInt("inner"));
                            if (json.has("normal"))
                                detailEntity.setNormal(json.getInt("normal"));
                            if (json.has("outer"))
                                detailEntity.setOuter(json.getInt("outer"));
                            // isUpdate is set only when every read above succeeded; after an
                            // exception the entity keeps its default for this and all later
                            // fields.
                            detailEntity.setIsUpdate(1);
                        } catch (Exception e) {
                            DebugLog.e(e.getLocalizedMessage());
                        } finally {
                            // Runs whether or not parsing finished, so the entity is stored and
                            // made current even after a parse exception, and success is still
                            // reported below.
                            GPSRunningDetailDataEntityManager.insertOrReplace(detailEntity);
                            detailDataEntity = detailEntity;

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

    /**
     * The three dispatchers below drop the result when no view was given.
     */
    private void getGPSDetailComplete(boolean success) {
        if (view != null) {
            if (success) {
                view.getGPSDetailSuccess(this);
            } else {
                view.getGPSDetailFail(this);
            }
        }
    }

    private void getGPSDetailRemoteComplete(boolean success) {
        if (view != null) {
            if (success) {
                view.getGPSDetailRemoteSuccess(this);
            } else {
                view.getGPSDetailRemoteFail(this);
            }
        }
    }

    private void uploadGPSComplete(boolean success) {
        if (view != null) {
            if (success) {
                view.uploadGPSSuccess(this);
            } else {
                view.uploadGPSFail(this);
            }
        }
    }

    /**
     * Key for both local tables; must be set before getGPSDetail.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public GPSRunningDetailDataEntity getDetailDataEntity() {
        return detailDataEntity;
    }

    public GPSRunningRecordEntity getRecordEntity() {
        return recordEntity;
    }

    /**
     * Meaningful after uploadGPSFail, where it holds one of the two TAG_UPLOAD_GPS codes.
     */
    public int getErrCode() {
        return errCode;
    }
}
