/*
 * Builds the list of users who can be invited into a social circle and sends the invite request.
 * init reads friend-rank rows from the local database, turns each into a GroupUserEntity, sorts
 * them and notifies the UI through IInviteFriendModel. The UI then reads that shared list through
 * getGroupUserEntities. deleteHasGroupUser prunes the same list in place, so it should run after
 * loading; a later reload rebuilds the list and brings pruned users back. Invite results arrive
 * asynchronously through the network callback.
 */
package com.jalmerel.www.business.discovery.socialCircle.friend.model;

import android.content.Context;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.FriendsRankEntity;
import com.jalmerel.db.base.bean.GroupUserEntity;
import com.jalmerel.db.base.model.FriendsRankEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.Log;
import com.jalmerel.www.net.GroupNetManager;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InviteFriendModel {

	private Context mContext;
	private IInviteFriendModel mIUIControl;
	/**
	 * Rank rows from the last database read; replaced by the query's list when it has rows,
	 * otherwise left cleared.
	 */
	private List<FriendsRankEntity> friendsRankEntities = new ArrayList<>();
	/**
	 * Never reassigned, so the list returned by getGroupUserEntities is this same object and sees
	 * every clear, refill and prune made here.
	 */
	private List<GroupUserEntity> mGroupUserEntities = new ArrayList<>();

	public InviteFriendModel(Context context, IInviteFriendModel IUIControl) {
		mContext = context;
		mIUIControl = IUIControl;
	}

	public void init() {
		getLocalGroupUsers();
	}

	public void getLocalGroupUsers() {
		// 从本地db寻找好友
		findFriendsFromDb();
	}

	public void deleteHasGroupUser(String groupIdStr) {
		if (groupIdStr == null || groupIdStr.isEmpty())
			return;

		List<GroupUserEntity> tempDeleteList = new ArrayList<>();

		// groupIdStr is a comma-separated id list; for example "12,34" removes users 12 and 34.
		// Ids are compared as exact strings, so spaces around them are not trimmed.
		String idsArr[] = groupIdStr.split(",");
		// 过滤掉已在社圈中的用户和自己
		for (GroupUserEntity entity : mGroupUserEntities) {
			for (String id : idsArr) {
				if (id.equals(entity.getUserId()))
					tempDeleteList.add(entity);
				Log.e("qh","CustomConfig.INSTANCE.getUserId();"+CustomConfig.INSTANCE.getUserId());
				// The self check sits inside the id loop, so the current user can be added to
				// tempDeleteList several times; removeAll drops every equal element, so the
				// duplicates change nothing.
				if (CustomConfig.INSTANCE.getUserId().equals(entity.getUserId()))
					tempDeleteList.add(entity);
			}
		}
		if (mGroupUserEntities != null)
			mGroupUserEntities.removeAll(tempDeleteList);
	}

	public void requestInviteFriendsIntoGroupByAdmin(String id, String jsonStr) {
		// Only response code 200 counts as success; any other code and a transport error both
		// report inviteFriendsFailed.
		GroupNetManager.requestInviteFriendsIntoGroupByAdmin(id, jsonStr, new CommOkhttpCallBack<Object>() {

			@Override
			public void onSuccess(ResultEntity<Object> re, int reqCode) {
				if (re.getCode() == 200) {
					mIUIControl.inviteFriendsSuccess();
				} else {
					mIUIControl.inviteFriendsFailed();
				}
			}

			@Override
			public void onError() {
				mIUIControl.inviteFriendsFailed();
			}
		});
	}

	/**
	 * 从本地数据库获取好友排行
	 */
	private void findFriendsFromDb() {
		// Clearing first means an empty query leaves no stale rank rows behind.
		friendsRankEntities.clear();
		List<FriendsRankEntity> entityList = FriendsRankEntityManager.findAll();
		if (!MyTextUtils.isEmpty(entityList))
			friendsRankEntities = entityList;
		parseFriendsRank2GroupUser();
	}

	/**
	 * 过滤一下好友排行数据，取其中的用户的名字准备邀请入社圈
	 */
	private void parseFriendsRank2GroupUser() {
		mGroupUserEntities.clear();
		if (!MyTextUtils.isEmpty(friendsRankEntities))
			for (int i = 0; i < friendsRankEntities.size(); i++) {
				GroupUserEntity entity = new GroupUserEntity();
				// Numeric rank ids become strings here, so they can match the string ids that
				// deleteHasGroupUser compares.
				entity.setUserId(String.valueOf(friendsRankEntities.get(i).getUserId()));
				entity.setImageUrl(friendsRankEntities.get(i).getImageUrl());
				entity.setNickName(friendsRankEntities.get(i).getNickName());
				mGroupUserEntities.add(entity);
			}
		if (!MyTextUtils.isEmpty(mGroupUserEntities))
			Collections.sort(mGroupUserEntities);
		// Fires even when no friends were found, so the UI can show an empty list.
		mIUIControl.getFriendsDataBaseInfoSuccess();
	}

	public List<GroupUserEntity> getGroupUserEntities() {
		return mGroupUserEntities;
	}

}
