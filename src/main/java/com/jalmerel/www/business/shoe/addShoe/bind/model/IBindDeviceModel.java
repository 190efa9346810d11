/*
 * Callbacks through which BindDeviceModel reports each request's outcome, passing itself so the
 * receiver can read its results.
 */
package com.jalmerel.www.business.shoe.addShoe.bind.model;

public interface IBindDeviceModel {

	void getAllShoesSuccess(BindDeviceModel model);

	void getAllShoesFail(BindDeviceModel model);

	void bindDeviceSuccess(BindDeviceModel model);

	void bindDeviceFail(BindDeviceModel model);

	void setDefaultDeviceSuccess(BindDeviceModel model);

	void setDefaultDeviceFail(BindDeviceModel model);

}
