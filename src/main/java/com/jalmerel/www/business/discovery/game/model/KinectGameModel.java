/*
 * Loads the game-hall list. init starts the network request, and the callback parses the response
 * into KinectEntity objects appended to games, then reports success or failure through
 * IKinectGameModel. getGames returns that same list, so it holds results once getGamesSuccess has
 * fired.
 */
package com.jalmerel.www.business.discovery.game.model;

import android.content.Context;

import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.JSONUtils;
import com.jalmerel.www.business.discovery.game.bean.KinectEntity;
import com.jalmerel.www.net.KinectGameNetManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏大厅界面model
 * 
 */

public class KinectGameModel {

	private Context mContext;
	private IKinectGameModel mIUIControl;

	public KinectGameModel(Context mContext, IKinectGameModel mIUIControl) {
		super();
		this.mContext = mContext;
		this.mIUIControl = mIUIControl;
	}

	/**
	 * Entries are appended and never cleared, so each further init adds the new response after
	 * what is already here.
	 */
	private List<KinectEntity> games = new ArrayList<KinectEntity>();

	public void init() {
		requestLoadGameList();
	}

	public List<KinectEntity> getGames() {
		return games;
	}

	/**
	 * 获取游戏列表
	 */
	private void requestLoadGameList() {
		KinectGameNetManager.requestLoadGameList(new CommOkhttpCallBack<Object>() {

			@Override
			public void onSuccess(ResultEntity<Object> re, int reqCode) {
				// Only code 200 with non-null data is parsed; the data's toString must be a JSON
				// array.
				if (re.getCode() == 200 && re.getData() != null) {
					try {
						JSONArray jsonArray = new JSONArray(
								re.getData().toString());
						int length = jsonArray.length();
						for (int i = 0; i < length; i++) {
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							KinectEntity temp = JSONUtils.parseObject(
									jsonObj.toString(), KinectEntity.class);
							games.add(temp);
						}
						mIUIControl.getGamesSuccess();
					} catch (JSONException e) {
						e.printStackTrace();
						mIUIControl.getGamesFailed();
					}
				} else {
					mIUIControl.getGamesFailed();
				}
			}

			@Override
			public void onError() {
				mIUIControl.getGamesFailed();
			}
		});
	}
}
