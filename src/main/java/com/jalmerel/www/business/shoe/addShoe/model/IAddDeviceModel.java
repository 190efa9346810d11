/*
 * Callback pair through which AddDeviceModel reports a serial check outcome.
 */
package com.jalmerel.www.business.shoe.addShoe.model;

/**
 * 添加设备
 */

public interface IAddDeviceModel {

    void checkDeviceSuccess(AddDeviceModel device);
    void checkDeviceFail(AddDeviceModel device);
}
