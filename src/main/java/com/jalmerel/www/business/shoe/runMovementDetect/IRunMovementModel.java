/*
 * Callbacks through which a RunMovementModel reports reconnection, binding, disconnection and GAIT
 * start, stop and change events to its listener; all but onStopGAITSuccess pass the model back so
 * the listener can read its current state.
 */
package com.jalmerel.www.business.shoe.runMovementDetect;

public interface IRunMovementModel {

	/* ******************************** 重连 ***************************************** */

	public void needConnected(RunMovementModel model);

	public void deviceConnected(RunMovementModel model);

	public void connectTimeOut(RunMovementModel model);

	/** 未绑定本设备 */
	void deviceIsNotBind(RunMovementModel model);

	/** 设备断开 */
	public void deviceDisconnected(RunMovementModel model);

	/* ******************************** GAIT ***************************************** */

	public void startGaitSuccess(RunMovementModel model);

	public void onStopGAITSuccess();

	public void gaitChanged(RunMovementModel model);
	
}
