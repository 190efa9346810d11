/*
 * Callback contract for the device scan, connect and server check flow, plus the rotating status
 * and tip strings shown while it runs.
 */
package com.jalmerel.www.business.shoe.addShoe.scan.model;

public interface IScanDeviceModel {

	void scanDeviceSuccess(ScanDeviceModel m);

	void scanDeviceFail(ScanDeviceModel m);

	void connectDeviceSuccess(ScanDeviceModel m);

	void connectDeviceFail(ScanDeviceModel m);

	void checkDeviceFail(ScanDeviceModel m);

	void checkDeviceSuccess(ScanDeviceModel m);

	void deviceStatusChanged(String deviceStatus);

	void tipChanged(String tip);
}
