/*
 * Loads the card data for the user whose id is stored under "login_userId" (empty if absent)
 * through two independent network requests that may finish in either order. getUserInfo fills the
 * profile fields and the step goal, loadUserTotalData fills the lifetime totals and today's steps,
 * and each success passes this model to the view through onQueryComplete. Errors and responses
 * other than code 200 with data leave the fields unchanged and notify nothing.
 */
package com.jalmerel.www.business.mine.setting.profile.myCard.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.util.BodyStrengthUtil;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.net.UserNetManager;

public class MyCardModel {

    /**
     * Strings stay null until the profile arrives; then empty server values become "" and an empty
     * sex becomes "0".
     */
    private String nickName, sex, userNum, headUrl, sign;
    private UserInfoEntity mEntity;
    private int todayStep, goalStep, totalStep;
    private double totalDistance, totalCal;
    private IMyCardModel view;

    public MyCardModel(IMyCardModel view) {
        this.view = view;
    }

    public void getUserInfo() {
        String uid = SPUtils.getValue(BusinessApp.getAppContext(),
                "login_userId", "");
        UserNetManager.loadUserInfo(uid, new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                if (re.getCode() == 200 && re.getData() != null) {
                    // The payload is turned back into JSON text and parsed into a UserInfoEntity.
                    mEntity = JSON.parseObject(re.getData().toString(), UserInfoEntity.class);
                    nickName = TextUtils.isEmpty(mEntity.getNickName()) ? "" : mEntity.getNickName();
                    sign = TextUtils.isEmpty(mEntity.getTalk()) ? ""
                            : mEntity.getTalk();
                    sex = TextUtils.isEmpty(mEntity.getSex()) ? "0" : mEntity.getSex();

                    userNum = TextUtils.isEmpty(mEntity.getUserNum()) ? "" : mEntity.getUserNum();
                    // The image URL is kept as received, possibly null or empty.
                    headUrl = mEntity.getImageUrl();
                    // The daily goal is computed from the profile by BodyStrengthUtil rather than
                    // read from the response.
                    goalStep = BodyStrengthUtil.getPlanStep(mEntity);
                    getUserInfoComplete();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 加载用户总数据
     */
    public void loadUserTotalData() {
        String uid = SPUtils.getValue(BusinessApp.getAppContext(),
                "login_userId", "");
        UserNetManager.queryTotalData(uid, new CommOkhttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(ResultEntity<JSONObject> re, int reqCode) {
                if (re.getCode() == 200 && re.getData() != null) {
                    JSONObject jo = re.getData();
                    // fastjson's getIntValue and getDoubleValue return 0 for missing keys;
                    // calories are read as an integer and widened to double, so fractions from the
                    // server are dropped.
                    totalCal = jo.getIntValue("calorie");
                    totalDistance = jo.getDoubleValue("mileage");
                    totalStep = jo.getIntValue("stepNum");

                    todayStep = jo.getIntValue("todayStepNum");
                    loadUserTotalDataComplete();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    private void getUserInfoComplete() {

        // The view may be null when the model was built without one; then results are only stored.
        if (view != null) {
            view.onQueryComplete(this);
        }
    }

    private void loadUserTotalDataComplete() {
        if (view != null) {
            view.onQueryComplete(this);
        }
    }

    public String getNickName() {
        return nickName;
    }


    public String getUserNum() {
        return userNum;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getTodayStep() {
        return todayStep;
    }

    public int getGoalStep() {
        return goalStep;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double getTotalCal() {
        return totalCal;
    }

    public String getSign() {
        return sign;
    }

    public String getSex() {
        return sex;
    }
}
