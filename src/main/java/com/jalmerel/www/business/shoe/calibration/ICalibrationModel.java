/*
 * Callbacks through which CalibrationModel reports connection and calibration progress and reads
 * the screen's mode and address.
 */
package com.jalmerel.www.business.shoe.calibration;

public interface ICalibrationModel {
	void onDisconnected();

	void onVersionNotSupport();

	void onConnectingDevice();

	void onCalibrateSuccess();

	void onCalibrateFail();

	void onCalibrateStart();
	
	void noBindDevice();

	int getCalibrationType();

	String getCalibrationDeviceAddress();
}
