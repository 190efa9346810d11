/*
 * Listener for code-check and password-reset results; each callback receives the model so it can
 * read errorCode.
 */
package com.jalmerel.www.business.login.forget.model;

public interface IForgetModel {

	public void checkCodeSuccess(ForgetModel model);
	
	public void checkCodeFail(ForgetModel model);
	
	public void resetPasswordSuccess(ForgetModel model);
	
	public void resetPasswordFail(ForgetModel model);

}
