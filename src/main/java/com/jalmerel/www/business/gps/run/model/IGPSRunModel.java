/*
 * Callbacks `GPSRunModel` uses to report upload results, new splits and voice prompts.
 */
package com.jalmerel.www.business.gps.run.model;

public interface IGPSRunModel {
	public void uploadGPSRecordSuccess(GPSRunModel m);

	public void uploadGPSRecordFail(GPSRunModel m);
	
	public void needUpdatePace(GPSRunModel m);
	
	public void needPlaySound(GPSRunModel m);
}
