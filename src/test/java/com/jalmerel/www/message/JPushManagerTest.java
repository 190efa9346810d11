/*
 * Robolectric tests of JPushManager over the local push table. store writes an unread JPushMessage
 * with a fresh msgId and a rising timestamp. The tests check the badge count per code, what
 * marking as read clears, which pushes the clean-up deletes, and how getAllJPushMessage2Item folds
 * pushes into list items. The last test follows a push from FriendPaths to the stored row. setUp
 * starts the host and empties the table, so each test sees only its own pushes.
 */
package com.jalmerel.www.message;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.JPushMessage;
import com.jalmerel.db.base.model.JPushMessageManager;
import com.jalmerel.db.base.util.BaseDBTool;
import com.jalmerel.stub.FriendPaths;
import com.jalmerel.www.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules of the stored pushes: what each badge counts, what reading clears, how the message list folds them. */
@RunWith(RobolectricTestRunner.class)
public class JPushManagerTest {

    /**
     * Shared counter: each store gets a distinct msgId and a later timestamp, so store order is
     * time order. For example, the first store writes msgId m1000 with timestamp 1001.
     */
    private long time = 1000;

    @Before
    public void setUp() throws Exception {
        Host.start();
        JPushMessageManager.deleteAll();
    }

    private void store(int code, String userId, String groupId, String msg) {
        JPushMessage m = new JPushMessage();
        m.setMsgId("m" + (time++));
        m.setCode(code);
        m.setTimestamp(String.valueOf(time));
        m.setMsg(msg);
        m.setIsRead(0);
        m.setUserId(userId);
        m.setGroupId(groupId);
        JPushManager.insertOrReplace(m);
    }

    /**
     * Matches an item on its code and its shown text, which is the newest push of its group. It
     * throws AssertionError naming both when nothing matches, so a missing item fails with a clear
     * message.
     */
    private static JPushMessage itemOf(List<JPushMessage> items, int code, String msg) {
        for (JPushMessage item : items) {
            if (item.getCode() == code && item.getMsg().equals(msg)) {
                return item;
            }
        }
        throw new AssertionError("no item " + code + " " + msg);
    }

    @Test
    public void eachBadgeCountsTheUnreadPushesUnderItsCodeAndReadingAParentClearsItsChildren() {
        store(1001, null, "g1", "join");        // circle
        store(1008, null, "g2", "disband");     // circle
        store(2001, "7", null, "request");      // friend
        store(2002, "8", null, "apply");        // friend
        store(4001, "7", null, "chat");         // chat
        store(5001, null, null, "weekly");      // message centre
        store(6002, null, null, "care");        // care tip
        store(10001, null, null, "gift");       // gift: outside the message centre

        // Code 100 counts all eight stored pushes, gift included; code 200 counts seven, leaving
        // out only the 10001 gift.
        assertEquals(8, JPushManager.getJPushMessageNumByCode(100));
        assertEquals(7, JPushManager.getJPushMessageNumByCode(200));
        // A group code counts its members: 1000 covers 1001 and 1008, and 2000 covers 2001 and
        // 2002. Code 2001 alone counts one, and 3000 has nothing stored.
        assertEquals(2, JPushManager.getJPushMessageNumByCode(1000));
        assertEquals(2, JPushManager.getJPushMessageNumByCode(2000));
        assertEquals(1, JPushManager.getJPushMessageNumByCode(2001));
        assertEquals(1, JPushManager.getJPushMessageNumByCode(6000));
        assertEquals(1, JPushManager.getJPushMessageNumByCode(10001));
        assertEquals(0, JPushManager.getJPushMessageNumByCode(3000));

        // Reading 2000 clears both friend pushes: 2000 drops to 0 and 200 drops from 7 to 5.
        JPushManager.setJPushMessageIsReadedByCode(RuntimeEnvironment.getApplication(), 2000);
        assertEquals(0, JPushManager.getJPushMessageNumByCode(2000));
        assertEquals(5, JPushManager.getJPushMessageNumByCode(200));
        // Reading the chat with user 7 clears only that user's 4001 push, taking 200 from 5 to 4.
        JPushManager.setChatJPushMessageIsReaded(RuntimeEnvironment.getApplication(), "7");
        assertEquals(4, JPushManager.getJPushMessageNumByCode(200));
        // read ones go at the next clean-up, unread ones stay
        JPushManager.deleteAllJPushMessageReaded();
        // Eight stored minus three read (two friend pushes, one chat) leaves five rows in the DAO.
        assertEquals(5, BaseDBTool.INSTANCE.getDaoSession().getJPushMessageDao().count());
    }

    @Test
    public void theMessageListFoldsPushesByCircleByUserAndByKindAndPutsChatsLast() {
        store(2001, "7", null, "request 7");
        store(4001, "7", null, "chat 7 a");
        store(1001, null, "g1", "join g1");
        store(2002, "7", null, "apply 7");
        store(1006, null, "g1", "quit g1");
        store(2001, "9", null, "request 9");
        store(5001, null, null, "weekly a");
        store(5001, null, null, "weekly b");
        store(6001, null, null, "care a");
        store(6002, null, null, "care b");
        store(4001, "7", null, "chat 7 b");
        store(10001, null, null, "gift");

        // The twelve pushes fold into six items: user 7's 2001 and 2002; user 9's request; circle
        // g1's join and quit; the two 5001 pushes; 6001 with 6002; and user 7's chats. The 10001
        // gift is not listed.
        List<JPushMessage> items = JPushManager.getAllJPushMessage2Item();
        assertEquals(6, items.size());
        // each item shows its newest text and how many it holds
        assertEquals(2, itemOf(items, 2001, "apply 7").getmTotalNum());
        assertEquals(1, itemOf(items, 2001, "request 9").getmTotalNum());
        assertEquals(2, itemOf(items, 1001, "quit g1").getmTotalNum());
        assertEquals(2, itemOf(items, 5001, "weekly b").getmTotalNum());
        assertEquals(2, itemOf(items, 6001, "care b").getmTotalNum());
        // Chats come after every other item, even though a chat was stored second.
        JPushMessage last = items.get(items.size() - 1);
        assertEquals(4001, (int) last.getCode());
        assertEquals("chat 7 b", last.getMsg());
        assertEquals(2, last.getmTotalNum());
    }

    /** A chat push from a sender the server refuses to look up (1001 用户不存在) is stored, without name or picture. */
    @Test
    public void aPushWhoseSenderLookupIsRefusedIsStillStored() throws Exception {
        // This test needs a logged-in user, because the push is addressed to that user's id.
        JSONObject me = Host.login();
        JSONObject from = new JSONObject();
        from.put("fromUserId", 99999999);
        FriendPaths.push(me, 4001, "在吗", from);
        // Takes the msgId the host gave the queued push, so the wait below matches this push and
        // no other.
        String msgId = FriendPaths.pushesTo(me.getString("id")).get(0).getString("msgId");
        Host.until(() -> JPushMessageManager.isExisit(msgId), 10000);
        JPushMessage stored = JPushMessageManager.findAllByCode(4001).get(0);
        assertEquals("99999999", stored.getUserId());
        assertEquals("在吗", stored.getMsg());
        // The refused sender lookup leaves name and imageUrl unset, yet the push still counts
        // toward badge 200.
        assertNull(stored.getName());
        assertNull(stored.getImageUrl());
        assertEquals(1, JPushManager.getJPushMessageNumByCode(200));
    }
}
