/*
 * Callback contract through which MyShoeModel reports a single-device lookup, unbinding and
 * default-device changes to a detail screen.
 */
package com.jalmerel.www.business.shoe.myShoe.model;

import com.jalmerel.db.base.bean.MyDevice;

public interface IMyShoeDetailModel {

    void getOneDeviceSuccess(MyDevice device);

    void getOndDeviceFail(MyDevice device);

    void unBindDeviceSuccess(MyShoeModel model);

    void unBindDeviceFail(MyShoeModel model);

    void setDefaultDeviceSuccess(MyShoeModel model);

    void setDefaultDeviceFail(MyShoeModel model);

}
