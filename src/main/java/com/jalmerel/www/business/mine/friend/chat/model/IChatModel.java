package com.jalmerel.www.business.mine.friend.chat.model;

/**
 * Callbacks through which ChatModel reports conversation loading, new messages, list refreshes and
 * send results.
 */
public interface IChatModel {
    // 初始化一个对话信息成功
    void initConversationMsgSuccess();

    // 获取到一行聊天信息
    void getNewConversationMsgSuccess();

    // 刷新聊天信息
    void refreshConversationMsgLv();

    // 消息发送成功
    void sendMessageSuccess();

    // 消息发送失败
    void sendMessageFailed();

}
