/*
 * Callbacks RegisterModel fires when its verification-code request ends, passing itself so
 * failures expose getErrorCode().
 */
package com.jalmerel.www.business.login.register.model;

public interface IVerificationModel {
	/*-----------------------remote code------------------------*/
	void getRemoteCodeSuccess(RegisterModel model);

	void getRemoteCodeFail(RegisterModel model);

}
