/*
 * Holds one game-hall entry: its code, name, poster, loading-background and download URLs, and a
 * user count. It is filled field by field through the full constructor, or through the no-argument
 * one. Being Serializable, it can be carried whole between components.
 */
package com.jalmerel.www.business.discovery.game.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class KinectEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	public int _id;

	public String gameCode;// 游戏编号

	public String gameName; // 游戏名称

	public String gameImageUrl;// 游戏海报下载

	 public String loadingImageUrl;// 游戏加载背景下载


	public String gameUrl;// 游戏下载地址


	public int userCnt;// 用户数

	public KinectEntity() {
		super();
	}

	public KinectEntity(String gameCode, String gameName,
			String gameImageUrl, String loadingImageUrl, String gameUrl,
			int userCnt) {
		super();
		this.gameCode = gameCode;
		this.gameName = gameName;
		this.gameImageUrl = gameImageUrl;
		this.loadingImageUrl = loadingImageUrl;
		this.gameUrl = gameUrl;
		this.userCnt = userCnt;
	}

}
