/*
 * Drives the add-friend screen: it builds the option-row data, reads the signed-in user from the
 * local database, and checks a friend number typed in or read from a QR code before asking the
 * server about it. Every outcome reaches the screen through IAddFriendModel: local checks and
 * parse errors call searchFriendFailed with a State, and the server reply calls
 * searchFriendSuccess with the found user id or searchFriendFailed. mUserInfoEntity and
 * friendUserId are shared between the checks and the getters, so the getters reflect the last
 * lookup or check.
 */
package com.jalmerel.www.business.mine.friend.addFriend.model;

import android.content.Context;

import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.FriendsRankEntityManager;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.net.FriendNetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddFriendModel {
	private IAddFriendModel mIUIControl;
	public Context mContext;
	private UserInfoEntity mUserInfoEntity;
	
	/**
	 * Parallel arrays read at index 0 by initLvData, so the option row's icon, title and content
	 * come from the same position.
	 */
	private int[] icon = {R.drawable.common_qrcode};
	private int[] title = {R.string.friend_add_title_qrcode};
	private int[] content = {R.string.friend_add_content_qrcode};
	
	public enum State{
		NORMAL,// 初始状态
		SCAN_ERROR,//扫描二维码错误返回码
		SCAN_NO_BUSINESS,//扫描二维码无业务
		SCAN_SUCCESS,//扫描成功返回码
		MYSELF,
		ALREADY_EXIST,
		NET_ERROR, MAKE_SUCCESS, MAKE_NO_EXIST
		};
		
	/**
	 * Rows for the screen; empty unless init(false) ran, and each such call appends one more row.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Set by isFriendNumUsable to the local id from FriendsRankEntityManager, so it reads "0"
	 * after a number not found locally and stays "" before any check of another user's number.
	 */
	String friendUserId = "";
	public AddFriendModel(Context context, IAddFriendModel iUIControl){
		this.mContext = context;
		this.mIUIControl = iUIControl;
	}	
	/**
	 * With hasAddByConfer true the list stays empty.
	 */
	public void init(boolean hasAddByConfer){
		if (!hasAddByConfer) {
			initLvData();
		}
	}
	
	private void initLvData(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("icon", icon[0]);
		map.put("title", mContext.getString(title[0]));
		map.put("content", mContext.getString(content[0]));
		list.add(map);
	}
	
	public List<Map<String, Object>> getListData(){
		return list;
	}
	
	/**
	 * Also caches the user for isFriendNumUsable and getUserInfoEntity; returns "" when no user is
	 * stored.
	 */
	public String findUserInfoNumByDb() { 
		mUserInfoEntity = UserInfoEntityManager.find();
		return mUserInfoEntity == null ? "" : mUserInfoEntity.getUserNum();
	}
	
	public UserInfoEntity getUserInfoEntity() {
		return mUserInfoEntity;
	}
	
	/**
	 * Only a number that passes the local checks goes to the server; MYSELF and ALREADY_EXIST were
	 * already reported to the screen.
	 */
	public void findFriendFromNetByNum(String friendNum){
		if (isFriendNumUsable(friendNum) == State.NORMAL) {
			requestSearchFriend(friendNum);
		}
	}
	
	
	/**
	 * The QR text must be JSON whose type is "1001" and which carries userNum; bad JSON or a
	 * missing key ends in SCAN_ERROR, and another type ends in SCAN_NO_BUSINESS.
	 */
	public void findFriendFromNetByScanQR(String qrCodeStr){
		try{
			JSONObject json = new JSONObject(qrCodeStr);
			 if (json.getString("type").equals("1001")) {
				String friendNum = json.getString("userNum");
				// isFriendNumUsable itself tells the UI about MYSELF and ALREADY_EXIST, so it is asked once.
				if (isFriendNumUsable(friendNum) == State.NORMAL) {
					requestSearchFriend(friendNum);
				}
			 }else {
				 mIUIControl.searchFriendFailed(State.SCAN_NO_BUSINESS);
			}
		}catch(Exception e){
			mIUIControl.searchFriendFailed(State.SCAN_ERROR);
		}
		
	}
	
	/**
	 * Loads the user lazily, then compares the number with the user's own and with friends stored
	 * locally; a nonzero id from isExistNum means already a friend. Failures are reported here, so
	 * callers act only on NORMAL.
	 */
	private State isFriendNumUsable(String friendNum){
		if (mUserInfoEntity == null) {
			mUserInfoEntity = UserInfoEntityManager.find();
		}
		State state = null;
		// 若为自己，通知界面查找失败
		if (friendNum.equals(mUserInfoEntity.getUserNum())) {
			mIUIControl.searchFriendFailed(State.MYSELF);
			state = State.MYSELF;
			
		} else {
			// 检查新好友是否已经在数据库中
			int fid = FriendsRankEntityManager.isExistNum(friendNum);
			friendUserId = String.valueOf(fid);
			// 若已存在，通知界面好友已存在
			if (fid != 0) {
				friendUserId = String.valueOf(fid);
				mIUIControl.searchFriendFailed(State.ALREADY_EXIST);
				state = State.ALREADY_EXIST;
			} else {
				state = State.NORMAL;
			}
		}
		return state;
	}
	
	public String getFriendUserId(){
		return friendUserId;
	}
	
	// 根据数据库检查好友是否为本地用户,则检查网络请求是否存在此用户
	private void requestSearchFriend(String friendNum) {
		FriendNetManager.requestSearchFriend(friendNum, new CommOkhttpCallBack<Object>() {
			
			@Override
			public void onSuccess(ResultEntity<Object> re, int reqCode) {
				// A non-200 code or null data is treated as no such user.
				if (re.getCode() == 200 && re.getData() != null) {
					try {
						
						// The data is read as a JSON array and the loop keeps the userId of the
						// last element, so [{"userId":7},{"userId":9}] yields "9", while an empty
						// array leaves -1 and is reported as MAKE_NO_EXIST.
						JSONArray jsonArray = new JSONArray(re.getData().toString());
						int size = jsonArray.length();
						int userId = -1;
						for (int i = 0; i < size; i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							userId = obj.getInt("userId");
						}
						if (userId == -1) {
							mIUIControl.searchFriendFailed(State.MAKE_NO_EXIST);
						}else{
							mIUIControl.searchFriendSuccess(String.valueOf(userId));
						}
										
					} catch (Exception e) {
						mIUIControl.searchFriendFailed(State.MAKE_NO_EXIST);
					}
				
				}else{
					mIUIControl.searchFriendFailed(State.MAKE_NO_EXIST);
				}
			}
			
			// A transport failure is reported as NET_ERROR, apart from a reply that finds no user.
			@Override
			public void onError() {
				mIUIControl.searchFriendFailed(State.NET_ERROR);
			}
		});
	}
	
	
	private void requestMakeFriendsNet(String friendNum) {
			
	}
	
	
	
}
