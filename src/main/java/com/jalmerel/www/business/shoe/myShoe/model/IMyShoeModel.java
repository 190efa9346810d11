/*
 * Callbacks through which MyShoeModel reports loading of stored devices and a server device-list
 * refresh to a list screen.
 */
package com.jalmerel.www.business.shoe.myShoe.model;

public interface IMyShoeModel {
    void getAllDeviceSuccess(MyShoeModel model);

    void getAllDeviceFail(MyShoeModel model);

    void getDeviceListSuccess(MyShoeModel model);

    void getDeviceListFail(MyShoeModel model);

}
