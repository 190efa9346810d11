/*
 * Loads and holds what the user's own page shows, then reports each result to an IMineModel
 * listener. Profile fields come first from the local UserInfoEntity store (getUserInfo), and then
 * from the server (refreshUserInfoFromServer), which also rewrites the local copy. Running totals
 * come from the server, while unread counts and the gold count are read from local storage. The
 * listener reads the cached fields through getters inside its callbacks, so a field is only
 * meaningful once its callback has fired.
 */
package com.jalmerel.www.business.mine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.MyPointsEntity;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.MyPointsEntityManager;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.message.JPushManager;
import com.jalmerel.www.net.UserNetManager;

public class MineModel {

	/**
	 * These are stored in errorCode when the totals request fails: 100 for a transport error and
	 * 101 for any reply code other than 200.
	 */
	public static final int TAG_MINE_GET_TOTAL_DATA_SYS_ERR = 100;
	public static final int TAG_MINE_GET_TOTAL_DATA_OTHER_ERR = 101;

	/**
	 * This may be null, and every callback path checks for that before notifying.
	 */
	private IMineModel view;

	private String headUrl;
	private String nickName;
	private String userNum;
	private String sign;
	/**
	 * Set only by getUserInfo. Until a local entity has been found it keeps its default of 0, and
	 * refreshUserInfoFromServer sends that value.
	 */
	private int mUserId;

	private int totalCal;
	private int totalStep;
	private double totalDistance;

	private int errorCode;
	private int myMessageCount;
	private int friendMessageCount;
	private int giftMessageCount;

	public MineModel(IMineModel view) {
		this.view = view;
	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo() {
		UserInfoEntity userInfoEntity = UserInfoEntityManager.find();
		if (userInfoEntity != null) {
			headUrl = userInfoEntity.getImageUrl();
			nickName = userInfoEntity.getNickName();
			userNum = userInfoEntity.getUserNum();
			sign = userInfoEntity.getTalk();
			// The stored id must be a decimal integer string for this parse to succeed.
			mUserId = Integer.parseInt(userInfoEntity.getId());
			getUserInfoComplete(true);
		} else {
			getUserInfoComplete(false);
		}
	}

	/**
	 * 从服务器获取累计运动数据
	 */
	public void getTotalData() {
		// The user id is read from stored preferences under "login_userId", falling back to ""
		// when absent.
		String userId = SPUtils.getValue(BusinessApp.getAppContext(), "login_userId", "");
		UserNetManager.queryTotalData(userId, new CommOkhttpCallBack<JSONObject>() {

			@Override
			public void onSuccess(ResultEntity<JSONObject> result, int requestCode) {
				if (result.getCode() == 200) {
					JSONObject jsonObject = result.getData();
					// A missing calorie, mileage or stepNum reads as 0.
					totalCal = jsonObject.getIntValue("calorie");
					totalDistance = jsonObject.getDoubleValue("mileage");
					totalStep = jsonObject.getIntValue("stepNum");
					getTotalDataComplete(true);
				} else {
					errorCode = TAG_MINE_GET_TOTAL_DATA_OTHER_ERR;
					getTotalDataComplete(false);
				}

			}

			@Override
			public void onError() {
				errorCode = TAG_MINE_GET_TOTAL_DATA_SYS_ERR;
				getTotalDataComplete(false);
			}
		});

	}

	/**
	 * 从本地获取各类消息数量
	 */
	public void refreshMessageNum() {
		// The three counts are read by push message code, then the listener is notified
		// synchronously. The gift code 10001 is the same one MineFragment marks as read.
		myMessageCount = JPushManager.getJPushMessageNumByCode(200);
		friendMessageCount = JPushManager.getJPushMessageNumByCode(2000);
		giftMessageCount = JPushManager.getJPushMessageNumByCode(10001);
		if (view != null) {
			view.getMessageNum(this);
		}
	}

	public int getMyMessageCount() {
		return myMessageCount;
	}

	public int getFriendMessageCount() {
		return friendMessageCount;
	}

	public int getGiftMessageCount() {
		return giftMessageCount;
	}

	/**
	 * 获取金币数目
	 */
	public int getMyGoldCount() {
		// This reads storage on every call and returns 0 when no entity or no points value exists.
		MyPointsEntity myPointsEntity = MyPointsEntityManager.find();
		if (myPointsEntity != null && myPointsEntity.getMyPoints() != null) {
			return myPointsEntity.getMyPoints();
		}
		return 0;
	}

	public void refreshUserInfoFromServer() {
		UserNetManager.loadUserInfo(String.valueOf(mUserId), new CommOkhttpCallBack<Object>() {

			@Override
			public void onSuccess(ResultEntity<Object> result, int requestCode) {
				// A reply without code 200 or data is dropped silently, with no callback.
				if (result.getCode() == 200 && result.getData() != null) {
					UserInfoEntity entity = JSON.parseObject(result.getData().toString(), UserInfoEntity.class);
					// 保留本地已设置的步长，避免被服务器数据覆盖
					UserInfoEntity old = UserInfoEntityManager.find();
					// The step length is kept only when the old one is present and parses to a
					// non-zero number. For example, an old value of "70" overrides the server's
					// value, while an old "0" lets the server's value stand.
					if(old != null && old.getStepLength() != null && Integer.parseInt(old.getStepLength()) != 0){
						entity.setStepLength(old.getStepLength());
					}
					UserInfoEntityManager.insertOrReplace(entity);

					// mUserId is not updated here. Only the four displayed fields are refreshed
					// before notifying the listener.
					headUrl = entity.getImageUrl();
					nickName = entity.getNickName();
					userNum = entity.getUserNum();
					sign = entity.getTalk();

					getUserInfoComplete(true);

					DebugLog.e("load user info from server");
				}
			}

			// A transport failure is ignored, so the fields keep their last local values.
			@Override
			public void onError() {

			}

		});
	}

	/**
	 * This routes the result to the success or fail callback, and does nothing when there is no
	 * listener.
	 */
	private void getUserInfoComplete(boolean success) {
		if (view != null) {
			if (success) {
				view.getUserInfoSuccess(this);
			} else {
				view.getUserInfoFail(this);
			}
		}
	}

	private void getTotalDataComplete(boolean success) {
		if (view != null) {
			if (success) {
				view.getTotalDataSuccess(this);
			} else {
				view.getTotalDataFail(this);
			}
		}
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserNum() {
		return userNum;
	}

	public String getSign() {
		return sign;
	}

	public int getTotalCal() {
		return totalCal;
	}

	public int getTotalStep() {
		return totalStep;
	}

	public double getTotalDistance() {
		return totalDistance;
	}

	/**
	 * This holds the last totals failure code. It is never reset on success, so it is meaningful
	 * only after getTotalDataFail.
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
