/*
 * Callbacks through which ShoeModel reports device list, base info and battery results to its
 * view, and through which it asks the view whether data sync is running.
 */
package com.jalmerel.www.business.shoe.model;

public interface IShoeModel {

    public void bleServiceBusy();

    public boolean isSyncingData();

    public void needBindDevice();

    public void getDeviceListFail(ShoeModel model);

    public void getDeviceListSuccess(ShoeModel model);

    public void getDeviceBaseInfoFail(ShoeModel model);

    public void getDeviceBaseInfoSuccess(ShoeModel model);

    public void getDeviceRunningInfoFail(ShoeModel model);

    public void getDeviceRunningInfoSuccess(ShoeModel model);

    void queryDeviceBatteryFail(ShoeModel react);

    void queryDeviceBatterySuccess(ShoeModel react);
}
