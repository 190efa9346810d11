/*
 * Wraps one Easemob one-to-one text conversation for a chat screen and reports every outcome
 * through IChatModel callbacks. init stores the peer id and user info, loads the conversation on a
 * worker thread and clears that peer's JPush chat notifications; conversation stays null until
 * that thread has run, just before initConversationMsgSuccess fires. A send adds the message to
 * the local conversation, hands it to Easemob and, unless the peer is SERVER_CUSTOMER, then posts
 * a copy to the app server before reporting success. onEvent only reaches the UI between
 * registerEventListener and unregisterEventListener.
 */
package com.jalmerel.www.business.mine.friend.chat.model;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.Log;
import com.jalmerel.www.message.JPushManager;
import com.jalmerel.www.net.FriendNetManager;

import java.util.List;

public class ChatModel implements EMEventListener {
    private Context mContext;
    private IChatModel mIUIControl;
    /**
     * Set from userId inside the init worker thread; used both as the receipt of outgoing messages
     * and to match the sender of incoming ones.
     */
    private String toChatUsername = "";
    private String userId = null;
    private EMConversation conversation;
    private UserInfoEntity userInfoEntity;// 和自己聊天的对象信息
    /**
     * Upper bound on how many history messages one loadMoreMsgFromDB call pulls in.
     */
    private final int page_size = 100;// 每次显示聊天消息数量

    public static final String SERVER_CUSTOMER = "kf_001";// 服务客服

    public ChatModel(Context context, IChatModel interfaces) {
        mContext = context;
        mIUIControl = interfaces;
    }

    // 初始化聊天
    public void init(String userId, UserInfoEntity userInfoEntity) {
        this.userId = userId;
        this.userInfoEntity = userInfoEntity;
        initConversation();
        deleteChatJPushMessageReaded();
    }

    public void sendMsg(String content) {
        // Null or empty content is dropped without any callback.
        if (!TextUtils.isEmpty(content)) {
            EMMessage message = parseEMMessage(content);
            if (message != null) {
                // 添加到聊天列表
                conversation.addMessage(message);
                // 发送到环信服务器
                sendHxMsg(message, content);
                // The local list already holds the message before the send result arrives, so the
                // screen can show it at once.
                conversation.resetUnreadMsgCount();
            }
        }
    }

    public EMConversation getConversation() {
        return conversation;
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    public UserInfoEntity getUserInfoEntity() {
        return userInfoEntity;
    }

    // 注册监听事件
    public void registerEventListener() {
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage,
                        EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck});
    }

    // 移除监听事件
    public void unregisterEventListener() {
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    // 转化为环信实体消息
    private EMMessage parseEMMessage(String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody(content);
        // 设置消息body
        message.addBody(txtBody);
        // 设置要发给谁,用户username或者群聊groupid
        message.setReceipt(toChatUsername);
        return message;
    }

    // 发送聊天消息
    private void sendHxMsg(EMMessage message, final String content) {
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Each send ends in exactly one of sendMessageSuccess or sendMessageFailed: a
                // non-support peer waits for the server copy, while the support account reports
                // success straight away.
                if (!SERVER_CUSTOMER.equals(toChatUsername)) {
                    sendMsgToServer(content);
                } else {
                    mIUIControl.sendMessageSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                mIUIControl.sendMessageFailed();
                Log.e("----测试发送消息失败-----------", "---" + message);
            }
        });
    }

    // 发送消息到服务器
    private void sendMsgToServer(String content) {
        FriendNetManager.sendMsg(toChatUsername, content, new CommOkhttpCallBack<Object>() {

            @Override
            public void onSuccess(ResultEntity<Object> re, int requestCode) {
                // Any code other than 200, or a network error, is reported as a failed send even
                // though Easemob already accepted the message.
                if (re.getCode() == 200) {
                    mIUIControl.sendMessageSuccess();
                } else {
                    mIUIControl.sendMessageFailed();
                }
            }

            @Override
            public void onError() {
                mIUIControl.sendMessageFailed();
            }
        });
    }

    // 初始化聊天对话
    private void initConversation() {
        // Runs off the calling thread, so initConversationMsgSuccess is invoked on this worker
        // thread, not the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initToChatUserName();
                conversation = EMChatManager.getInstance().getConversation(toChatUsername, false);
                //将未读消息清零
                conversation.resetUnreadMsgCount();
                int count = conversation.getAllMessages() != null ? conversation.getAllMessages().size() : 0;
                // Example: 20 messages in memory and 300 in total gives 20 < 300 and 20 < 100, so
                // up to 100 older messages are loaded before the first one held; with 100 or more
                // in memory, or all of them, nothing is loaded.
                if (count < conversation.getAllMsgCount() && count < page_size) {
                    // Stays null when no message is in memory yet.
                    String msgId = null;
                    if (conversation.getAllMessages() != null && conversation.getAllMessages().size() > 0) {
                        msgId = conversation.getAllMessages().get(0).getMsgId();
                    }
                    conversation.loadMoreMsgFromDB(msgId, page_size);
                }
                mIUIControl.initConversationMsgSuccess();
            }
        }).start();
    }


    private void initToChatUserName() {
        toChatUsername = userId;
    }


    @Override
    public void onEvent(EMNotifierEvent event) {
        // The data is cast to EMMessage before the event type is checked.
        EMMessage message = (EMMessage) event.getData();
        switch (event.getEvent()) {
            case EventNewMessage:// 普通消息
                String username = message.getFrom();
                // 如果是当前会话的消息，刷新聊天页面
                if (username.equals(toChatUsername)) {
                    mIUIControl.getNewConversationMsgSuccess();
                }
                break;
            case EventDeliveryAck://已发送
            case EventReadAck://已读
            // Delivery, read and offline events all lead to the same full list refresh.
            case EventOfflineMessage://离线
                //无论何种情况，都去刷新ListView
                mIUIControl.refreshConversationMsgLv();
                break;
            default:
                break;
        }
    }

    /**
     * Also called by init, after the conversation load has been started.
     */
    public void deleteChatJPushMessageReaded() {
        JPushManager.deleteChatJPushMessageReaded(userId);
    }
}
