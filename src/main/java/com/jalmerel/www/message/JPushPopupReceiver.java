/*
 * Shows a JPushPopupView for a push message sent by broadcast. It acts only on its own action
 * string, reads the JPushMessage serialized under the "message" extra and opens the popup with
 * that message's jumpUrl.
 */
package com.jalmerel.www.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalmerel.db.base.bean.JPushMessage;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.message.view.JPushPopupView;
import com.jalmerel.www.tool.utils.MyTextUtils;

public class JPushPopupReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.jalmerel.shoespedometer_slydu.intent.JPUSH_POP".equals(intent.getAction())) {

			Bundle bundle = intent.getExtras();
			// The cast assumes the extra was put as a JPushMessage. A missing extra gives null,
			// which the check below skips.
			JPushMessage mJPushMessage = (JPushMessage) bundle.getSerializable("message");
			// Messages without a non-empty jumpUrl are ignored, so no popup appears for them.
			if (mJPushMessage != null && !MyTextUtils.isEmpty(mJPushMessage.getJumpUrl())) {
				// popup
				JPushPopupView popupView = new JPushPopupView(context);
				DebugLog.i("jumpUrl view:" + mJPushMessage.getJumpUrl());
				popupView.show(mJPushMessage.getJumpUrl());
			}
		}
	}
}
