/*
 * Loads pending friend requests from the network into a list of maps that the adapter reads
 * directly. It also replaces the locally stored friend list after a request has been answered.
 * init must be called to start the fetch. Results go to the INewFriendModel callbacks. mData is
 * cleared and refilled in place and never reassigned, so the reference handed out by
 * getNewFriendMapList stays valid.
 */
package com.jalmerel.www.business.mine.friend.newFriend.model;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jalmerel.db.base.bean.FriendEntity;
import com.jalmerel.db.base.bean.FriendsRankEntity;
import com.jalmerel.db.base.model.FriendsRankEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.www.message.JPushManager;
import com.jalmerel.www.net.FriendNetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewFriendModel
{
	private final String TAG = NewFriendModel.class.getSimpleName();
	/**
	 * 好友申请列表数据
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private Context mContext;
	private INewFriendModel mIUIControl;
	
	public NewFriendModel(Context context, INewFriendModel iUIControl)
	{
		mContext = context;
		mIUIControl = iUIControl;
	}
	
	public List<Map<String, Object>> getNewFriendMapList()
	{
		return mData;
	}
	
	public void init()
	{
		// The fetch is only started here, and the read state is set right after without waiting
		// for the response.
		getNewFriendsMessage();
		setGroupMessageIsRead();
	}
	
	/**
	 * 获取新的好友申请。
	 */
	private void getNewFriendsMessage()
	{
		FriendNetManager.requestNewFriends(null,
		        new CommOkhttpCallBack<Object>()
		        {
			        @Override
			        public void onSuccess(ResultEntity<Object> re, int reqCode)
			        {
				        // Any code other than 200, or null data, does nothing, and neither the
				        // success nor the failure callback fires.
				        if (re.getCode() == 200 && re.getData() != null)
				        {
					        // 这里是获取好友新来信息
					        try
					        {
						        Log.i(TAG, "new Friends :" + re.getData());
						        // The data must be a JSON object whose newFriendList is an array,
						        // and every element needs all four string keys. A missing key
						        // throws before mData is cleared, so the old rows stay and no
						        // callback fires.
						        JSONObject jsonObject = new JSONObject(re.getData()
						                .toString());
						        Object jsonArray = jsonObject.get("newFriendList");
						        JSONArray jsonObj = new JSONArray(jsonArray
						                .toString());
						        int size = jsonObj.length();
						        friendList = new ArrayList<FriendEntity>();
						        for (int i = 0; i < size; i++)
						        {
							        JSONObject j = jsonObj.getJSONObject(i);
							        FriendEntity friend = new FriendEntity();
							        friend.setUserId(j.getString("userId"));
							        friend.setImageUrl(j.getString("imageUrl"));
							        friend.setNickName(j.getString("nickName"));
							        friend.setSayHello(j.getString("sayHello"));
							        friendList.add(friend);
						        }
						        // 这里需要刷新当前页面
						        mData.clear();
						        // friendList is never null at this point. An empty array leaves
						        // mData empty and still reports success, so the screen shows no
						        // rows.
						        if (friendList != null && friendList.size() > 0)
						        {
							        
							        for (int i = 0; i < friendList.size(); i++)
							        {
								        // 循环遍历List,获取每个item项中的值
								        Map<String, Object> map = new HashMap<String, Object>();
								        String userId = friendList.get(i)
								                .getUserId();
								        String imageUrl = friendList.get(i)
								                .getImageUrl();
								        String nickName = friendList.get(i)
								                .getNickName();
								        String sayHello = friendList.get(i)
								                .getSayHello();
								        map.put("userId", userId);
								        map.put("imageUrl", imageUrl);
								        map.put("nickName", nickName);
								        map.put("sayHello", sayHello);
								        mData.add(map);
							        }
						        }
						        mIUIControl.getNewFriendsSuccess();
					        }
					        catch (Exception e)
					        {
						        // A parse failure is only logged.
						        Lg.e("", e);
					        }
				        }
			        }
			        
			        @Override
			        public void onError()
			        {
				        mIUIControl.getNewFriendsFailed();
			        }
		        });
	}
	
	/**
	 * 从网络获取好友列表并更新数据库。
	 */
	public void updateFriendsDb()
	{
		FriendNetManager.requestFriendFromNet(
		        new CommOkhttpCallBack<Object>()
		        {
			        @Override
			        public void onSuccess(ResultEntity<Object> re, int reqCode)
			        {
				        // Proceeds only with a context, non-null data and code 200. Otherwise
				        // nothing happens, and the screen stays open.
				        if (mContext != null && re.getData() != null && re.getCode() == 200)
				        {
					        // 执行更新数据库操作
					        try
					        {
						        // All stored rows are deleted before the new ones are inserted, so
						        // a failure partway leaves only the rows inserted up to that
						        // point.
						        FriendsRankEntityManager.deleteAll();
						        // Here the data must be a JSON array. fastjson maps each element
						        // onto FriendsRankEntity, and each result is inserted or replaced.
						        JSONArray jsonObj = new JSONArray(re.getData()
						                .toString());
						        int size = jsonObj.length();
						        for (int i = 0; i < size; i++)
						        {
							        JSONObject j = jsonObj.getJSONObject(i);
							        FriendsRankEntity temp = JSON.parseObject(j.toString(),
							                FriendsRankEntity.class);
							        FriendsRankEntityManager
							                .insertOrReplace(temp);
						        }
					        }
					        catch (Exception e)
					        {
						        Lg.e("", e);
					        }
					        finally
					        {
								// This runs in finally, so the screen is told to close even when
								// parsing failed, as long as the check above passed.
								mIUIControl.updateFriendsDbSuccessAndBackFriend();
	                        }
				        }
			        }
			        @Override
			        public void onError()
			        {
			        }
		        }, 61442);
	}
	
	/**
	 * 去掉信息状态。
	 */
	private void setGroupMessageIsRead()
	{
		JPushManager.setJPushMessageIsReadedByCode(mContext, 2001);
	}
	
	/**
	 * Holds the parsed requests between the parse and the copy into mData, and is replaced on each
	 * response.
	 */
	private List<FriendEntity> friendList;
}
