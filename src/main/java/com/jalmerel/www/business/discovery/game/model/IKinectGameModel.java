package com.jalmerel.www.business.discovery.game.model;

/**
 * 游戏大厅界面model
 * 
 */

public interface IKinectGameModel {
	// 获取游戏列表成功
	void getGamesSuccess();

	// 获取游戏列表失败
	void getGamesFailed();

}
