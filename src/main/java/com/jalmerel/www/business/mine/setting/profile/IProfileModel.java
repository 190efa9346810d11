/*
 * Callbacks through which ProfileModel reports, as success or failure, saving user info, loading
 * user info and loading the image list.
 */
package com.jalmerel.www.business.mine.setting.profile;

public interface IProfileModel {

	void onSaveUserInfoSuccess(ProfileModel model);

	void onSaveUserInfoFail(ProfileModel model);

	void getUserInfoSuccess(ProfileModel model);

	void getUserInfoFail(ProfileModel model);

	void getImageListSuccess(ProfileModel model);

	void getImageListFail(ProfileModel model);

}
