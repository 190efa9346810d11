/*
 * Loads one user's profile and then their sport totals over the network, reporting each outcome to
 * the IPersonalModel given at construction. requestUserInfoFromNet is the entry point. The totals
 * request starts only when the profile call returns code 200 with data; the profile is then parsed
 * into mEntity and reported. The totals request is issued before that parse, and its callback
 * reads mEntity whenever it runs. getUserInfo returns the last stored profile.
 */
package com.jalmerel.www.business.mine.friend.personal.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.net.UserNetManager;

public class PersonalModel {


    public Context mContext;

    private IPersonalModel mIUIControl;

    private UserInfoEntity mEntity;

    /**
     * Reasons passed to the failure callbacks: SERVER_ERROR_* for a rejected reply and NET_ERROR_*
     * for onError, with the suffix naming the request.
     */
    public enum Failed {
        NORMAL,
        SERVER_ERROR_USER,
        SERVER_ERROR_SPORT,
        NET_ERROR_USER,
        NET_ERROR_SPORT
    }

    public PersonalModel(Context context, IPersonalModel iUIControl) {
        mContext = context;
        mIUIControl = iUIControl;
    }

    public void requestUserInfoFromNet(final int userId) {
        UserNetManager.loadUserInfo(String.valueOf(userId), new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                // Code 200 alone is not enough: a null data body is reported as SERVER_ERROR_USER,
                // the same as any other code.
                if (re.getCode() == 200) {
                    if (re.getData() != null) {
                        requestUserSportTotalInfoFromNet(userId);
                        // The data is turned back into text and parsed as UserInfoEntity,
                        // replacing any profile stored by an earlier call.
                        mEntity = JSON.parseObject(re.getData().toString(), UserInfoEntity.class);
                        mIUIControl.getUserInfoFromNetSuccess(mEntity);
                    } else {
                        mIUIControl.getUserInfoFromNetFailed(Failed.SERVER_ERROR_USER);
                    }
                } else {
                    mIUIControl.getUserInfoFromNetFailed(Failed.SERVER_ERROR_USER);
                }
            }

            @Override
            public void onError() {
                mIUIControl.getUserInfoFromNetFailed(Failed.NET_ERROR_USER);
            }
        });
    }

    private void requestUserSportTotalInfoFromNet(int userId) {
        UserNetManager.queryTotalData(String.valueOf(userId), new CommOkhttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(ResultEntity<JSONObject> re, int reqCode) {
                if (re.getCode() == 200) {
                    JSONObject jo = re.getData();
                    // jo is passed on without a null check, together with mEntity as the profile
                    // request left it.
                    mIUIControl.getUserSportTotalInfoFromNetSuccess(jo, mEntity);

                } else {
                    mIUIControl.getUserSportTotalInfoFromNetFailed(Failed.SERVER_ERROR_SPORT);
                }
            }

            @Override
            public void onError() {
                mIUIControl.getUserSportTotalInfoFromNetFailed(Failed.NET_ERROR_SPORT);
            }
        });
    }

    /**
     * Null until a profile request has succeeded.
     */
    public UserInfoEntity getUserInfo() {
        return mEntity;
    }

}
