/*
 * Shows stored push messages in a list and routes a tapped message to the screen for its kind.
 * JPushMessageModel holds the messages; it is created in initData with this activity as both
 * context and callback target. refreshPushMessageItemUI builds the adapter on the first call and
 * later only notifies it. Group, friend, chat and weekly-report messages open their screen and
 * finish this one. Other kinds open a tip screen for a result, and the list is reloaded from the
 * database when it returns. The title's right text opens the friend list and finishes.
 */
package com.jalmerel.www.business.mine.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.jalmerel.db.base.bean.JPushMessage;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.socialCircle.SocialCircleActivity;
import com.jalmerel.www.business.home.record.weeklyReport.WeeklyReportActivity;
import com.jalmerel.www.business.mine.friend.FriendActivity;
import com.jalmerel.www.business.mine.friend.chat.FriendPersonalChatActivity;
import com.jalmerel.www.business.mine.message.model.IPushMessageModel;
import com.jalmerel.www.business.mine.message.model.JPushMessageModel;
import com.jalmerel.www.business.mine.message.tip.JPushMessageTipActivity;
import com.jalmerel.www.tool.utils.MyTextUtils;

/**
 * description：Jpush消息列表
 */

public class JPushMessageActivity extends BaseActivity implements IPushMessageModel, AdapterView.OnItemClickListener {

    private ListView lv_messages;

    private JPushMessageAdapter mJPushMessageAdapter;

    private JPushMessageModel model;

    @Override
    public int getLayoutId() {
        return R.layout.activity_jpush_message;
    }

    @Override
    public void initView() {
        super.initView();
        lv_messages = (ListView) findViewById(R.id.lv_messages);
        lv_messages.setOnItemClickListener(this);
    }

    @Override
    public void initEvent() {
        super.initEvent();

    }

    @Override
    public void initData() {
        super.initData();
        setTitleText(R.string.j_push_message_title);
        enableTitleRightText(true, R.string.j_push_message_friend);
        tv_menu.setOnClickListener(this);

        model = new JPushMessageModel(this, this);
        model.init();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refreshPushMessageItemUI() {
        // The adapter takes the model itself, so after the first call a data-change notice is
        // enough to redraw the list.
        if (mJPushMessageAdapter == null) {
            mJPushMessageAdapter = new JPushMessageAdapter(this, model);
            lv_messages.setAdapter(mJPushMessageAdapter);
        } else {
            mJPushMessageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPublicRightClick() {
        startActivity(new Intent(JPushMessageActivity.this, FriendActivity.class));
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Taps do nothing while the model holds no messages; otherwise pos picks the message from
        // the model's list.
        if (!MyTextUtils.isEmpty(model.getJPushMessages())) {
            JPushMessage message = (JPushMessage) model.getJPushMessages().get(pos);
            // The checks run in this order, so a message that matches more than one kind takes the
            // first matching branch.
            if (message.isGroupCode()) {//社群列表
                Intent intent = new Intent(this, SocialCircleActivity.class);
                startActivity(intent);
                finish();
            } else if (message.isFriendCode()) {
                Intent intent = new Intent(this, FriendActivity.class);
                startActivity(intent);
                finish();
            } else if(message.isChatCode()) {
                // The chat screen gets the matching user's id, nickname and image URL, plus the
                // whole entity as JSON under friendEntity.
                UserInfoEntity mEntity = model.getUserInfoEntityByUserId(message);
                Bundle bundle = new Bundle();
                bundle.putString("userId", mEntity.getUserId());
                bundle.putString("nickName", mEntity.getNickName());
                bundle.putString("imageUrl", mEntity.getImageUrl());
                bundle.putString("friendEntity", JSON.toJSONString(mEntity));
                Intent intent = new Intent(this, FriendPersonalChatActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }else if(message.isIcomCareCode()
                    ||message.isIcomCode()){
                Intent intent = new Intent(JPushMessageActivity.this, JPushMessageTipActivity.class);
                intent.putExtra("code", message);
                startActivityForResult(intent,0);
            }
            else if (message.isWeeklyCode()) {// 健身周报
                // 5001 is passed to setSystemMessageIsRead before the weekly report opens; no
                // other branch touches read state here.
                model.setSystemMessageIsRead(5001);
                Intent intent = new Intent(this, WeeklyReportActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(JPushMessageActivity.this, JPushMessageTipActivity.class);
                intent.putExtra("code", message);
                startActivityForResult(intent,0);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return, whatever the request or result code, reloads messages from the database.
        model.getJPushMessagesFromDb();
    }
}
