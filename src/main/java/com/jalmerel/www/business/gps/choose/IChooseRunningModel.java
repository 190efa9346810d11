/*
 * Callbacks by which ChooseRunningModel reports whether a default shoe was found, passing itself.
 */
package com.jalmerel.www.business.gps.choose;

public interface IChooseRunningModel {
	public void getBindShoeSuccess(ChooseRunningModel chooseRunningModel);
	public void getBindShoeFail(ChooseRunningModel chooseRunningModel);
}
