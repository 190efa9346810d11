/*
 * Configures the shared chat fragment for its host before the base onAttach runs. From
 * FriendPersonalChatActivity or FaceBackActivity it takes the faceback flag, the target user id
 * and the friend profile; for any other activity it leaves them unchanged.
 */
package com.jalmerel.www.business.mine.friend.chat;

import android.app.Activity;

import com.jalmerel.www.business.mine.friend.faceback.FaceBackActivity;

public class FriendPersonalChatFragment extends BaseChat2Fragment {

	@Override
	public void onAttach(Activity activity) {
		if (activity != null && activity instanceof FriendPersonalChatActivity) {
			isFaceBack = false;
			// 获取与谁聊天，聊天用户信息
			userId = ((FriendPersonalChatActivity) activity).getToUserId();
			userInfoEntity = ((FriendPersonalChatActivity) activity).getFriendUserInfoEntity();
		} else if (activity != null && activity instanceof FaceBackActivity) {
			isFaceBack = true;
			// 获取与谁聊天，聊天用户信息
			userId = ((FaceBackActivity) activity).getToUserId();
			userInfoEntity = ((FaceBackActivity) activity).getFriendUserInfoEntity();
		}
		super.onAttach(activity);
	}

}
