/*
 * Callbacks through which PhoneModel reports whether sending and checking a verification code
 * succeeded.
 */
package com.jalmerel.www.business.mine.setting.profile;

public interface IPhoneModel {
	public void getRemoteCodeSuccess(PhoneModel model);

	public void getRemoteCodeFail(PhoneModel model);

	public void checkCodeSuccess(PhoneModel model);

	public void checkCodeFail(PhoneModel model);

}
