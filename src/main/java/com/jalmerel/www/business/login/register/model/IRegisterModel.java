/*
 * Callbacks RegisterModel invokes when its code check or registration request ends; failure
 * handlers read getErrorCode() from the passed model.
 */
package com.jalmerel.www.business.login.register.model;

public interface IRegisterModel {
	/*-----------------------check code------------------------*/
	void checkCodeSuccess(RegisterModel model);

	void checkCodeFail(RegisterModel model);

	/*-------------------register-----------------------------------*/
	void registerSuccess(RegisterModel model);

	void registerFail(RegisterModel model);

}
