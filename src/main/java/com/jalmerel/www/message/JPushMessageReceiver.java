/*
 * Receives broadcasts from the JPush SDK and turns custom push messages into stored JPushMessage
 * records, system notifications and in-app broadcasts. onReceive only logs registration IDs and
 * unknown actions. Message-received intents go to parseMessageReceived, which drops any msgId
 * already stored, fills a JPushMessage from the extra JSON and branches on its code. Friend and
 * chat codes go through setFriendData, which takes the sender's name and avatar from the local
 * friend table or, when absent, from a server lookup before saving. The codes that pick each
 * branch come from JPushNode.
 */
package com.jalmerel.www.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.jalmerel.db.base.bean.FriendsRankEntity;
import com.jalmerel.db.base.bean.JPushMessage;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.FriendsRankEntityManager;
import com.jalmerel.db.base.model.JPushMessageManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.socialCircle.SocialCircleActivity;
import com.jalmerel.www.business.mine.friend.FriendActivity;
import com.jalmerel.www.business.mine.message.JPushMessageActivity;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.net.UserNetManager;

import org.json.JSONObject;

public class JPushMessageReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		DebugLog.i("ACTION_MESSAGE:" + intent);
		// The registration ID is only logged here; nothing stores or uploads it in this method.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			DebugLog.i("ACTION_REGISTRATION_ID:" + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			//最终显示的内容
			DebugLog.i("Message:" + message);
			//隐藏的自定义动作
			String extraMsg = bundle.getString(JPushInterface.EXTRA_EXTRA);
			DebugLog.i("extraMsg:" + extraMsg);
			// Both the visible text and the hidden extra JSON are passed on. An extra that is not
			// a JSON object with the required fields ends in parseMessageReceived's catch, so
			// nothing is stored or shown.
			parseMessageReceived(context, message, extraMsg);
		} else {
			DebugLog.i("Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * {"code":1,"timestamp":1426494536149,"msgId":"398"}
	 */
	private void parseMessageReceived(Context context, String msg, String extraMsg) {
		try {
			// code, timestamp and msgId are mandatory. If any is missing or has the wrong type,
			// the getter throws and the whole message is skipped, including the notify broadcast
			// after the switch.
			JSONObject json = new JSONObject(extraMsg);
			int code = json.getInt("code");
			long timestamp = json.getLong("timestamp");
			String msgId = json.getString("msgId");

			// 过滤掉重复数据
			if (!JPushMessageManager.isExisit(msgId)){
				//保存数据库
				JPushMessage mJPushMessage = new JPushMessage();
				// Every new message starts unread (isRead 0). The timestamp is kept as a decimal
				// string, so 1426494536149 becomes "1426494536149".
				mJPushMessage.setCode(code);
				mJPushMessage.setTimestamp(String.valueOf(timestamp));
				mJPushMessage.setIsRead(0);
				mJPushMessage.setMsgId(msgId);
				mJPushMessage.setMsg(msg);
				// A code with no case here saves nothing and posts no notification, yet still
				// reaches setNotifyBroadCast after the switch.
				switch (code) {
					case JPushNode.CODE_NOTIFICATION_GROUP_JOIN_REQUEST:
					case JPushNode.CODE_NOTIFICATION_GROUP_DISBAND:
					case JPushNode.CODE_NOTIFICATION_GROUP_QUIT:
					case JPushNode.CODE_NOTIFICATION_GROUP_DELETED:
					case JPushNode.CODE_NOTIFICATION_GROUP_INVITE:
					case JPushNode.CODE_NOTIFICATION_GROUP_JOIN_SUCCESS:
					case JPushNode.CODE_NOTIFICATION_GROUP_LIKED_ACTIVITY:
					case JPushNode.CODE_NOTIFICATION_GROUP_LIKED_RANK:
						// The eight group codes also require a groupId field; a missing one throws
						// into the catch. All of them save the message and open
						// SocialCircleActivity from the notification.
						String groupId = json.getString("groupId");
						mJPushMessage.setGroupId(groupId);
						JPushManager.insertOrReplace(mJPushMessage);
						JPushManager.showNotification(context, code, "", msg, SocialCircleActivity.class);
						break;
					case JPushNode.CODE_NOTIFICATION_FRIEND_NEW_JOIN:
						int userId = json.getInt("userId");
						// setFriendData saves the message itself, possibly only once a network
						// callback returns, so this notification can appear before the record is
						// stored.
						setFriendData(userId, mJPushMessage);
						JPushManager.showNotification(context, code, "", msg, FriendActivity.class);
						break;
					case JPushNode.CODE_NOTIFICATION_CHAT:
						int fromUserId = json.getInt("fromUserId");
						setFriendData(fromUserId, mJPushMessage);
						JPushManager.showNotification(context, code, "", msg, FriendActivity.class);
						break;
					case JPushNode.CODE_NOTIFICATION_FRIEND_APPLY:
						// Friend applications are saved with the sender's details, but no system
						// notification is posted for them.
						userId = json.getInt("userId");
						setFriendData(userId, mJPushMessage);
						break;
					case JPushNode.CODE_NOTIFICATION_WEEKLY:
						// Messages not tied to a user get a fixed display name from string
						// resources in place of a sender nickname.
						mJPushMessage.setName(context.getString(R.string.j_push_message_weekly));
						JPushManager.insertOrReplace(mJPushMessage);
						JPushManager.showNotification(context, code, "", msg, JPushMessageActivity.class);
						break;
					case JPushNode.CODE_NOTIFICATION_ICOM_TIP_FIVE_DAY:
					case JPushNode.CODE_NOTIFICATION_ICOM_TIP_FIVE_DAY_SIS:
						mJPushMessage.setName(context.getString(R.string.j_push_message_icom_care));
						JPushManager.insertOrReplace(mJPushMessage);
						JPushManager.showNotification(context, code, "", msg, JPushMessageActivity.class);
						break;
					case JPushNode.CODE_NOTIFICATION_BATTERY:
					case JPushNode.CODE_NOTIFICATION_VERSION:
						mJPushMessage.setName(context.getString(R.string.j_push_message_system));
						JPushManager.insertOrReplace(mJPushMessage);
						JPushManager.showNotification(context, code, "", msg, JPushMessageActivity.class);
						break;
					case JPushNode.CODE_NOTIFICATION_APP_ACTIVITY:
					case JPushNode.CODE_NOTIFICATION_GIFT:
						mJPushMessage.setName(context.getString(R.string.j_push_message_system));
						// jumpUrl is optional. JPushPopupReceiver only opens a popup when the
						// message it gets carries a non-empty jumpUrl.
						if (json.has("jumpUrl")) {
							mJPushMessage.setJumpUrl(json.getString("jumpUrl"));
						}
						JPushManager.insertOrReplace(mJPushMessage);
						JPushManager.showNotification(context, code, "", msg, JPushMessageActivity.class);
						JPushManager.setPopupBroadCast(context, mJPushMessage);
						break;
				}
				// Runs once for each new msgId whose fields parsed, whatever its code, using the
				// application context. Duplicates never get here.
				JPushManager.setNotifyBroadCast(context.getApplicationContext(), code);
			}
		} catch (Exception e) {
			// Any parse or handling failure is only logged, and the message is dropped.
			DebugLog.e("" + e);
		}

	}

	/**
	 * Puts the user id on the message, then copies name and image from the cached friend entry if
	 * one exists. Otherwise it asks the server and saves in every callback outcome, so the message
	 * is stored whether or not the lookup succeeds. The parameter is final because the anonymous
	 * callback captures it.
	 */
	private void setFriendData(int userId, final JPushMessage mJPushMessage) {
		mJPushMessage.setUserId(String.valueOf(userId));
		FriendsRankEntity entity = FriendsRankEntityManager.getFriend(userId);
		if (entity == null) {
			// 加载好友信息
			UserNetManager.loadUserInfo(String.valueOf(userId), new CommOkhttpCallBack<Object>() {
				@Override
				public void onSuccess(ResultEntity<Object> re, int reqCode) {
					// Only a 200 result with non-null data adds name and image. Any other outcome
					// saves the message without them.
					if (re.getCode() == 200) {
						if (re.getData() != null) {
							// The data object is turned back into a string and parsed with
							// fastjson into a UserInfoEntity.
							UserInfoEntity mEntity = JSON.parseObject(re.getData().toString(), UserInfoEntity.class);
							mJPushMessage.setImageUrl(mEntity.getImageUrl());
							mJPushMessage.setName(mEntity.getNickName());
							JPushManager.insertOrReplace(mJPushMessage);
						} else {
							JPushManager.insertOrReplace(mJPushMessage);
						}
					} else {
						JPushManager.insertOrReplace(mJPushMessage);
					}
				}

				@Override
				public void onError() {
					JPushManager.insertOrReplace(mJPushMessage);
				}
			});
		} else {
			mJPushMessage.setImageUrl(entity.getImageUrl());
			mJPushMessage.setName(entity.getNickName());
			JPushManager.insertOrReplace(mJPushMessage);
		}
	}
}
