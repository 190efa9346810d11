/*
 * Callbacks for ImproveUserInfoModel results, implemented by both user-info activities: code
 * request, code check (failure only), avatar image list, loading user info and saving it. Each
 * hands back the model, so a handler can read its fields or getErrCode().
 */
package com.jalmerel.www.business.login.userInfo;

public interface IImproveUserInfoModel {
	/*-----------------------remote code------------------------*/
	void getRemoteCodeSuccess(ImproveUserInfoModel model);
	void getRemoteCodeFail(ImproveUserInfoModel model);
	/*-----------------------check code------------------------*/
	void checkCodeFail(ImproveUserInfoModel model);
	/*-------------------image list-----------------------------------*/
	void getImageListSuccess(ImproveUserInfoModel model);
	void getImageListFail(ImproveUserInfoModel model);
	
	/*-------------------get userinfo-----------------------------------*/
	void getUserInfoSuccess(ImproveUserInfoModel model);
	void getUserInfoFail(ImproveUserInfoModel model);
	/*-------------------save userinfo-----------------------------------*/
	void saveUserInfoSuccess(ImproveUserInfoModel model);
	void saveUserInfoFail(ImproveUserInfoModel model);
}
