/*
 * Receives the outcome of a login, together with the LoginModel that ran it.
 */
package com.jalmerel.www.business.login;

public interface ILoginModel {
	void loginSuccess(LoginModel model);

	void loginFail(LoginModel model);
}
