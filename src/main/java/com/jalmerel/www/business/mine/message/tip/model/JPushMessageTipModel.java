/*
 * Loads the stored push messages that share one message's code, tells the UI to refresh, then
 * marks that code's messages as read. A message for which isIcomCareCode() is true is handled
 * under the fixed code 6000 instead of its own code, both when loading and when marking read. init
 * must run before getJPushMessageList holds anything, and each init clears and refills the same
 * list.
 */
package com.jalmerel.www.business.mine.message.tip.model;

import android.content.Context;

import com.jalmerel.db.base.bean.JPushMessage;
import com.jalmerel.www.message.JPushManager;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

public class JPushMessageTipModel {
	private Context mContext;
	private IJPushMessageTipModel mIUIControl;
	private JPushMessage mJPushMessage;
	private List<JPushMessage> mJPushMessageList = new ArrayList<>();



	public JPushMessageTipModel(Context context, IJPushMessageTipModel iUIControl) {
		mContext = context;
		mIUIControl = iUIControl;
	}

	/**
	 * Loading runs before the read flag is set, and both steps make the same choice between 6000
	 * and the message's own code.
	 */
	public void init(JPushMessage jpushMessage) {
		mJPushMessage = jpushMessage;
		getJPushMessageListFromDb();

		if (mJPushMessage.isIcomCareCode()) {
			// 特殊处理
			setSystemMessageIsRead(6000);
		} else {
			setSystemMessageIsRead(mJPushMessage.getCode());
		}
	}

	/**
	 * Returns the internal list itself rather than a copy, so callers see it cleared and refilled
	 * on the next init.
	 */
	public List<JPushMessage> getJPushMessageList() {
		return mJPushMessageList;
	}

	private void getJPushMessageListFromDb() {
		mJPushMessageList.clear();
		if (mJPushMessage.isIcomCareCode()) {
			// 特殊处理
			List<JPushMessage> list = null;
			list = JPushManager.getJPushNotificationByCode(6000);
			if (!MyTextUtils.isEmpty(list)) {
				mJPushMessageList.addAll(list);
			}
		} else {
			List<JPushMessage> list = null;
			list = JPushManager.getJPushNotificationByCode(mJPushMessage.getCode());
			if (!MyTextUtils.isEmpty(list)) {
				mJPushMessageList.addAll(list);
			}
		}
		// The UI is notified even when nothing was found, in which case the list is empty.
		mIUIControl.refreshPushMessageTipUI();
	}

	private void setSystemMessageIsRead(int code) {
		JPushManager.setJPushMessageIsReadedByCode(mContext, code);
	}
}
