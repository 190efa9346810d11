/*
 * Feedback screen that reuses the friend chat fragment to talk to a fixed support account whose id
 * and name come from string resources. initData builds a UserInfoEntity for that account and then
 * places FriendPersonalChatFragment into fl_content, exposing the peer through public getters.
 * onResume logs in to Easemob again whenever the stored EM_CHAT_STATUS flag is 0.
 */
package com.jalmerel.www.business.mine.friend.faceback;

import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.friend.chat.FriendPersonalChatFragment;
import com.jalmerel.www.message.ChatManager;

/**
 * Description:反馈界面
 */

public class FaceBackActivity extends BaseActivity {
    private String toUserId = "";
    private String nickName = "";
    private UserInfoEntity entity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_faceback;
    }

    @Override
    public void initView() {
        super.initView();

    }

    @Override
    public void initData() {
        super.initData();
        toUserId = getString(R.string.chat_text_kf_user_id);
        nickName = getString(R.string.chat_text_kf_user_name);
        // Built before the fragment transaction, so the entity already exists when the fragment
        // reads it.
        entity = new UserInfoEntity();
        entity.setId(toUserId);
        entity.setNickName(nickName);
        tv_title.setText(getString(R.string.chat_text_kf_user_faceback));
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new FriendPersonalChatFragment(), "FriendPersonalChatFragment").commit();
    }

    public UserInfoEntity getFriendUserInfoEntity() {

        return entity;
    }

    public String getImageUrl() {
        return "";
    }

    public String getToUserId() {
        return toUserId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The default of 1 means a missing flag counts as logged in, so no login is attempted.
        int chat_status = SPUtils.getValue(this, "EM_CHAT_STATUS", 1);
        // 没有登录环信
        if (chat_status == 0) {
            ChatManager.loginHX(getApplicationContext());
        }
    }
}
