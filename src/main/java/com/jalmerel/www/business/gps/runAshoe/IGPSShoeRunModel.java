/*
 * Callbacks a GPSShoeRunModel uses to report upload results, pace, gait and sound needs,
 * connection changes, gait step data and a successful gait stop.
 */
package com.jalmerel.www.business.gps.runAshoe;

import com.jalmerel.icomwellble.entity.GaitStepInfo;

public interface IGPSShoeRunModel {

	void uploadGPSRecordSuccess(GPSShoeRunModel runModel);

	void uploadGPSRecordFail(GPSShoeRunModel runModel);

	void needUpdatePace(GPSShoeRunModel runModel);

	void onGaitChanged(GPSShoeRunModel runModel);

	void needPlaySound(GPSShoeRunModel runModel);

	void onConnected();

	void onDisconnected();

	void onGaitStepInfoChanged(GaitStepInfo gaitStepInfo);

	void stopGaitSuccess();

}
