/*
 * Hosts the one-to-one chat screen. It reads the target user id, nickname and a JSON friend
 * profile from the launching Intent before super.onCreate, so they are already set when the base
 * class runs. It then adds FriendPersonalChatFragment, which reads them back through getToUserId
 * and getFriendUserInfoEntity.
 */
package com.jalmerel.www.business.mine.friend.chat;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.message.ChatManager;

public class FriendPersonalChatActivity extends BaseActivity {
	private String toUserId = "";
	private String friendUserInfoStr = "";
	Bundle bundle;

	private String nickName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		toUserId = getIntent().getStringExtra("userId");
		nickName = getIntent().getStringExtra("nickName");
		friendUserInfoStr = getIntent().getStringExtra("friendEntity");
		super.onCreate(savedInstanceState);
		// Adds the fragment only on first creation; after recreation the restored fragment is
		// reused, not duplicated.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fl_public_body, new FriendPersonalChatFragment(),
							"FriendPersonalChatFragment").commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 环信未登录时重新登录
		int EM_CHAT_STATUS = SPUtils.getValue(this,
				"EM_CHAT_STATUS", 1);
		if (EM_CHAT_STATUS == 0) {
			ChatManager.loginHX(getApplicationContext());
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_chat_base;
	}

	public String getToUserId() {
		return toUserId;
	}

	public UserInfoEntity getFriendUserInfoEntity() {
		// Parses the JSON extra on every call and returns a new entity; an empty or missing extra
		// gives null.
		return TextUtils.isEmpty(friendUserInfoStr) ? null : JSON.parseObject(friendUserInfoStr, UserInfoEntity.class);
	}

	@Override
	public void initView() {
		super.initView();

		// 聊天对象名称
		bundle = getIntent().getExtras();
		if (bundle != null) {
			final String nickName = bundle.getString("nickName");
			if (!TextUtils.isEmpty(nickName)) {
				setTitle(nickName.trim());
			}
		}
	}

	@Override
	public void initData() {
		super.initData();
		tv_title.setText(nickName);
	}

	public String getImageUrl() {
		// bundle is assigned in initView from the intent extras and is null when the intent has
		// none.
		return bundle.getString("imageUrl");
	}
}
