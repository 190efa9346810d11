/*
 * Listener the phone-check model calls whenever its fields change, passing itself.
 */
package com.jalmerel.www.business.mine.phoneCheck.model;

public interface IPhoneCheckInfo {

	public void onQueryComplete(PhoneCheckInfoModel model);
}
