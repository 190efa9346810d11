/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat): the logged-in user's conversation with one
 * other user. EMChatManager keeps one per user and peer for as long as the app runs; the stand-in
 * holds the whole history in memory, so loading more from the local database finds nothing older.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final List<EMMessage> messages = new ArrayList<>();
    private int unreadMsgCount;

    /** Adds a message once (a message already held, by id, is not added again). */
    public void addMessage(EMMessage message) {
        if (getMessage(message.getMsgId()) == null) {
            messages.add(message);
        }
    }

    /** Adds a message that came in and counts it unread. */
    void receive(EMMessage message) {
        addMessage(message);
        unreadMsgCount++;
    }

    EMMessage getMessage(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public int getAllMsgCount() {
        return messages.size();
    }

    /** The number of messages received since the count was last reset (for the tests). */
    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void resetUnreadMsgCount() {
        unreadMsgCount = 0;
    }

    /** The messages older than startMsgId that memory doesn't hold yet: none, as it holds them all. */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        return new ArrayList<>();
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return loadMoreMsgFromDB(startMsgId, pageSize);
    }
}
