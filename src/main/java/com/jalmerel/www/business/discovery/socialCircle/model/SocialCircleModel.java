/*
 * Loads the user's joined social circles and the hot circles, first from the local database and
 * then from the server, and keeps two lists that the UI reads by reference. Each list is shown
 * from the cache at once and replaced when a successful server response arrives, which also
 * rewrites the matching database rows. Because of this, an ISocialCircleModel callback can fire
 * once for the cache and again for the server. Rows are split by a type value: types 0 and 1
 * together form the joined list, and type 2 forms the hot list. Joined circles get a count of
 * matching push messages before they are shown, and init also marks several push message codes as
 * read.
 */
package com.jalmerel.www.business.discovery.socialCircle.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.db.base.bean.JPushMessage;
import com.jalmerel.db.base.model.GroupEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.message.JPushManager;
import com.jalmerel.www.net.GroupNetManager;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

public class SocialCircleModel {

	private Context mContext;
	private ISocialCircleModel mIUIControl;
	private static final int TYPE_DEFAULT = 0;
	private static final int TYPE_MY = 1;
	private static final int TYPE_HOT = 2;

	/**
	 * Joined circles, rebuilt in place only by fillMemberToGroup.
	 */
	private List<GroupEntity> mMyGroupList = new ArrayList<>();
	/**
	 * Hot circles; cleared and refilled by both the cache read and the server response.
	 */
	private List<GroupEntity> mHotGroupList = new ArrayList<>();

	public SocialCircleModel(Context context, ISocialCircleModel IUIControl) {
		mContext = context;
		mIUIControl = IUIControl;
	}

	public void init() {
		// Cache reads run before the network requests, so the UI gets stored data without waiting;
		// the later server callbacks overwrite these lists.
		getGroupGroupEntitiesFromDb();
		requestGroupEntitiesFromNet();

		getHotGroupGroupEntitiesFromDb();
		requestHotGroupEntitiesFromNet();

		setGroupMessageIsRead();
	}

	public List<GroupEntity> getGroupEntityList() {
		return mMyGroupList;
	}

	public List<GroupEntity> getHotGroupEntityList() {
		return mHotGroupList;
	}

	/**
	 * 获得所有我参加的社圈
	 */
	private void getGroupGroupEntitiesFromDb() {
		// Type 0 and type 1 rows are joined in that order; for example, two type-0 rows and three
		// type-1 rows give five entries with the type-0 rows first.
		List<GroupEntity> listGroupAudit = GroupEntityManager.findAllByMyOrHot(TYPE_DEFAULT);
		List<GroupEntity> listGroupMy = GroupEntityManager.findAllByMyOrHot(TYPE_MY);
		List<GroupEntity> listGroup = new ArrayList<>();
		if (!MyTextUtils.isEmpty(listGroupAudit)) {
			listGroup.addAll(listGroupAudit);
		}
		if (!MyTextUtils.isEmpty(listGroupMy)) {
			listGroup.addAll(listGroupMy);
		}
		fillMemberToGroup(listGroup);
	}

	/**
	 * 获得本地的热门社圈
	 */
	private void getHotGroupGroupEntitiesFromDb() {
		mHotGroupList.clear();
		List<GroupEntity> listGroupHot = GroupEntityManager.findAllByMyOrHot(TYPE_HOT);
		if (!MyTextUtils.isEmpty(listGroupHot)) {
			mHotGroupList.addAll(listGroupHot);
		}
		// Fires even when the cache has no hot rows, so the UI can show an empty state.
		mIUIControl.initHotGroupListDbSuccess();
	}

	/**
	 * 获得服务器所有我参加的社圈
	 */
	public void requestGroupEntitiesFromNet() {
		GroupNetManager.requestMyGroupList(new CommOkhttpCallBack<Object>() {

			@Override
			public void onError() {

			}

			@Override
			public void onSuccess(ResultEntity<Object> re, int reqCode) {
				if (re.getCode() == 200 && re.getData() != null) {
					List<GroupEntity> list = JSON.parseArray(re.getData().toString(), GroupEntity.class);

					// A missing server list leaves the cached rows and the shown list untouched;
					// an empty one clears them.
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							// Every server row is stored as type 1, so after a refresh no joined
							// row keeps type 0.
							list.get(i).setMyOrHot(TYPE_MY);
						}

						try {
							// Both type 0 and type 1 rows are deleted before inserting, because
							// the server list replaces the whole joined set. A database error is
							// only printed, and the fresh list is still shown.
							GroupEntityManager.deleteAllByMyOrHot(TYPE_DEFAULT);
							GroupEntityManager.deleteAllByMyOrHot(TYPE_MY);
							GroupEntityManager.insertOrReplace(list);
						} catch (Exception e) {
							e.printStackTrace();
						}
						fillMemberToGroup(list);
					}
				}
			}
		});
	}

	/**
	 * 获得服务器的热门社圈
	 */
	private void requestHotGroupEntitiesFromNet() {
		GroupNetManager.requestHotGroupList(new CommOkhttpCallBack<Object>() {

			@Override
			public void onError() {

			}

			@Override
			public void onSuccess(ResultEntity<Object> re, int reqCode) {
				if (re.getCode() == 200 && re.getData() != null) {
					// Cleared before parsing, so a successful response with no rows empties the
					// shown hot list.
					mHotGroupList.clear();
					List<GroupEntity> list = JSON.parseArray(re.getData().toString(), GroupEntity.class);

					if (list != null && !list.isEmpty()) {
						for (int i = 0; i < list.size(); i++) {
							list.get(i).setMyOrHot(TYPE_HOT);
							mHotGroupList.add(list.get(i));
						}
					}

					// The database write is best effort: any exception is printed and the UI
					// callback still runs.
					try {
						GroupEntityManager.deleteAllByMyOrHot(TYPE_HOT);
						GroupEntityManager.insertOrReplace(list);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mIUIControl.initHotGroupListDbSuccess();
				}
			}
		});
	}

	private void fillMemberToGroup(List<GroupEntity> list) {
		mMyGroupList.clear();
		// An empty or missing list still fires the callback and leaves mMyGroupList empty.
		if (MyTextUtils.isEmpty(list)) {
			mIUIControl.initGroupListDbSuccess();
		} else {
			// Each joined circle is checked against all push messages of code 1001, so the work
			// grows with the number of circles times the number of messages.
			List<JPushMessage> jMessageList = JPushManager.getJPushNotificationByCode(1001);
			for (GroupEntity entity : list) {
				int groupSize = 0;
				for (JPushMessage jPushMessage : jMessageList) {
					// Example: three 1001 messages whose group id equals this circle's id give a
					// join count of 3; a circle with no such message gets 0.
					if (entity.getGroupId().equals(jPushMessage.getGroupId())) {
						groupSize++;
					}
				}
				entity.setJoinGroupCounts(groupSize);
			}
			mMyGroupList.addAll(list);
			mIUIControl.initGroupListDbSuccess();
		}
	}

	private void setGroupMessageIsRead() {
		// Runs on every init and marks these push codes as read for all circles at once.
		JPushManager.setJPushMessageIsReadedByCode(mContext, 1006);
		JPushManager.setJPushMessageIsReadedByCode(mContext, 1008);
		JPushManager.setJPushMessageIsReadedByCode(mContext, 1009);
		JPushManager.setJPushMessageIsReadedByCode(mContext, 1010);
		JPushManager.setJPushMessageIsReadedByCode(mContext, 1007);
		JPushManager.setJPushMessageIsReadedByCode(mContext, 1102);
	}
}
