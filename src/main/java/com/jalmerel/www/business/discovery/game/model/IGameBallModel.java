/*
 * Callbacks through which GameBallModel reports connection state, kick, shot and exit events to
 * its screen.
 */
package com.jalmerel.www.business.discovery.game.model;

/**
 * 游戏踢球西瓜皮首界面model
 */

public interface IGameBallModel {
	void connectDeviceSuccess();

	void connectingDevice();

	void getShotBallCommand(String xyz);

	void getKickBallCommand();

	void receiverReofCommandBack();

	void disConnectDevice();

	void onNoDeviceFound();

}
