/*
 * Callbacks PersonalModel uses to report its two requests: the user profile and the sport totals
 * each end in a success or a Failed reason.
 */
package com.jalmerel.www.business.mine.friend.personal.model;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.UserInfoEntity;

public interface IPersonalModel {

    void getUserInfoFromNetFailed(PersonalModel.Failed failed);

    void getUserInfoFromNetSuccess(UserInfoEntity entity);


    void getUserSportTotalInfoFromNetFailed(PersonalModel.Failed failed);

    void getUserSportTotalInfoFromNetSuccess(JSONObject jo, UserInfoEntity mEntity);

}
