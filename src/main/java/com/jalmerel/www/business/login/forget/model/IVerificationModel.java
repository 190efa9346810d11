/*
 * Listener for the result of asking the model to send a verification code.
 */
package com.jalmerel.www.business.login.forget.model;

public interface IVerificationModel {

	public void getRemoteCodeSuccess(ForgetModel model);
	
	public void getRemoteCodeFail(ForgetModel model);

}
