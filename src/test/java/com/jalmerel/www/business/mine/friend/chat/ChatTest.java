/*
 * Exercises the one-to-one chat screen and the feedback screen. The second test treats feedback as
 * a chat with the account kf_001. Replies are injected through MineHost.chat, which posts to the
 * chat relay, and the tests wait for list rows to appear. The first test also closes the chat,
 * lets two messages arrive and checks the SDK conversation's unread count. Reopening the chat must
 * clear that count to zero.
 */
package com.jalmerel.www.business.mine.friend.chat;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.stub.FriendPaths;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.MineHost;
import com.jalmerel.www.business.mine.friend.faceback.FaceBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private static ListView list(Activity chat) {
        return (ListView) chat.findViewById(R.id.list);
    }

    /** The text of the message shown at position. */
    private static String row(Activity chat, int position) {
        // Child views are indexed from the first visible row, so the position is shifted before
        // the lookup.
        ListView list = list(chat);
        return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition())
                .findViewById(R.id.tv_chatcontent)).getText().toString();
    }

    /**
     * Resets toasts first so the wait sees only this send's success toast, not one left over from
     * an earlier send.
     */
    private static void send(Activity chat, String text) throws Exception {
        ShadowToast.reset();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        Host.until(() -> chat.getString(R.string.chat_send_success).equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private static ActivityController<FriendPersonalChatActivity> open(JSONObject friend) {
        // The friend's back-end record is turned into a UserInfoEntity and passed as JSON next to
        // the plain id and nickname extras.
        UserInfoEntity entity = JSON.parseObject(friend.toJSONString(), UserInfoEntity.class);
        Intent intent = new Intent().putExtra("userId", friend.getString("id"))
                .putExtra("nickName", friend.getString("nickName")).putExtra("friendEntity", JSON.toJSONString(entity));
        return Robolectric.buildActivity(FriendPersonalChatActivity.class, intent).setup();
    }

    @Test
    public void aTextGoesToTheFriendTheReplyComesBackAndUnreadOnesAreCountedTillTheChatOpens() throws Exception {
        // newUser logs in each new user, so amy, made second, is the one logged in and bob is the
        // peer.
        final JSONObject bob = MineHost.newUser();
        final JSONObject amy = MineHost.newUser();
        FriendPaths.befriend(amy.getString("id"), bob.getString("id"));
        ActivityController<FriendPersonalChatActivity> controller = open(bob);
        final FriendPersonalChatActivity chat = controller.get();
        assertEquals(bob.getString("nickName"), ((TextView) chat.findViewById(R.id.public_tv_title_text)).getText().toString());
        // The message adapter is set asynchronously, so nothing is sent until it exists.
        Host.until(() -> list(chat).getAdapter() != null, 10000);

        send(chat, "晚上跑步吗");
        Host.until(() -> list(chat).getChildCount() == 1, 5000);
        assertEquals("晚上跑步吗", row(chat, 0));
        // the server was told, and pushes it to bob
        List<JSONObject> pushed = FriendPaths.pushesTo(bob.getString("id"));
        assertEquals(1, pushed.size());
        assertEquals(String.valueOf(FriendPaths.CODE_CHAT), pushed.get(0).getString("code"));
        assertTrue(pushed.get(0).getString("msg").endsWith("晚上跑步吗"));

        // bob answers through the chat server
        MineHost.chat(bob.getString("id"), amy.getString("id"), "好，七点");
        Host.until(() -> list(chat).getChildCount() == 2, 10000);
        assertEquals("好，七点", row(chat, 1));

        // with the chat closed, what comes in is counted unread until it opens again
        controller.pause().stop().destroy();
        MineHost.chat(bob.getString("id"), amy.getString("id"), "在吗");
        MineHost.chat(bob.getString("id"), amy.getString("id"), "出发了");
        // Both messages arrive with the chat closed, so the unread count must reach 2.
        Host.until(() -> EMChatManager.getInstance().getConversation(bob.getString("id")).getUnreadMsgCount() == 2, 10000);
        final FriendPersonalChatActivity again = open(bob).get();
        // The reopened list holds the two earlier messages plus the two new ones, so the newest
        // sits at position 3.
        Host.until(() -> list(again).getChildCount() == 4, 10000);
        assertEquals("出发了", row(again, 3));
        // Opening the chat must mark the conversation read.
        assertEquals(0, EMChatManager.getInstance().getConversation(bob.getString("id")).getUnreadMsgCount());
    }

    @Test
    public void feedbackIsTheSameChatWithTheServiceAccount() throws Exception {
        JSONObject me = MineHost.newUser();
        final FaceBackActivity feedback = Robolectric.buildActivity(FaceBackActivity.class).setup().get();
        assertEquals(feedback.getString(R.string.chat_text_kf_user_faceback),
                ((TextView) feedback.findViewById(R.id.public_tv_title_text)).getText().toString());
        Host.until(() -> list(feedback).getAdapter() != null, 10000);

        send(feedback, "计步不准");
        // The reply comes from kf_001, so the feedback screen must be showing that account's
        // conversation.
        MineHost.chat("kf_001", me.getString("id"), "请把鞋子重新连接一次");
        // The sent text and the reply make two rows, in the order they happened.
        Host.until(() -> list(feedback).getChildCount() == 2, 10000);
        assertEquals("计步不准", row(feedback, 0));
        assertEquals("请把鞋子重新连接一次", row(feedback, 1));
    }
}
