/*
 * Follows pushes through the message list. Each push received is stored, shown as a notification
 * and counted. A push missed while push was stopped, and dropped by the push server, is fetched
 * when the list opens. Tapping an item opens the screen for its kind and stops counting it. The
 * count read under code 200 rises to 3 and then drops by one per item read, and the list shows
 * only items still counted, which is why each later open expects one fewer. All steps share the
 * stored messages, so they must run in this order.
 */
package com.jalmerel.www.business.mine.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.JPushMessage;
import com.jalmerel.stub.FriendPaths;
import com.jalmerel.stub.PushPaths;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.home.record.weeklyReport.WeeklyReportActivity;
import com.jalmerel.www.business.mine.MineHost;
import com.jalmerel.www.business.mine.friend.chat.FriendPersonalChatActivity;
import com.jalmerel.www.business.mine.message.tip.JPushMessageTipActivity;
import com.jalmerel.www.message.JPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JPushMessageActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** The position of the list's item of this code, or -1. */
    private static int item(ListView list, int code) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((JPushMessage) list.getAdapter().getItem(i)).getCode() == code) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the list screen and waits until its adapter is set and holds exactly the expected
     * number of items; any other count, such as a leftover read item, makes the wait fail.
     */
    private static JPushMessageActivity open(int items) throws Exception {
        final JPushMessageActivity activity = Robolectric.buildActivity(JPushMessageActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_messages);
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == items, 10000);
        return activity;
    }

    @Test
    public void aPushIsStoredNotifiedAndCountedMissedOnesArePulledATapOpensItsScreenAndReadOnesStopCounting() throws Exception {
        JSONObject tom = MineHost.user("Tom");
        JSONObject me = MineHost.newUser();
        FriendPaths.push(me, 5001, "本周你跑了30公里", new JSONObject());
        // The weekly-report push (code 5001) raises the count under 200 to 1 and produces the one
        // notification, whose text is the push's own.
        Host.until(() -> JPushManager.getJPushMessageNumByCode(200) == 1, 10000);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("本周你跑了30公里", shadowOf(shown.get(0)).getContentText().toString());
        // Tom's chat text and the server's word of it
        MineHost.chat(tom.getString("id"), me.getString("id"), "在吗");
        JSONObject chat = new JSONObject();
        chat.put("fromUserId", tom.getIntValue("id"));
        FriendPaths.push(me, 4001, "Tom：在吗", chat);
        Host.until(() -> JPushManager.getJPushMessageNumByCode(200) == 2, 10000);

        // a push the phone missed (push off, the push server gave up) is fetched when the list opens
        JPushManager.stopPush(RuntimeEnvironment.getApplication());
        FriendPaths.push(me, 6001, "你已经5天没有运动了", new JSONObject());
        PushPaths.drop(me.getString("jPushAlias"));
        JPushMessageActivity messages = open(3);
        ListView list = (ListView) messages.findViewById(R.id.lv_messages);
        assertEquals(3, JPushManager.getJPushMessageNumByCode(200));
        // item returns an adapter position, and getChildAt uses it as a child index; the two match
        // only while the list shows from its first row, as this short list does.
        int care = item(list, 6001);
        assertEquals("你已经5天没有运动了",
                ((TextView) list.getChildAt(care).findViewById(R.id.tv_message_push)).getText().toString());

        // the weekly report opens its screen and stops counting
        int weekly = item(list, 5001);
        list.performItemClick(list.getChildAt(weekly), weekly, weekly);
        Intent next = shadowOf(messages).getNextStartedActivity();
        assertEquals(WeeklyReportActivity.class.getName(), next.getComponent().getClassName());
        // Opening the weekly report lowers the count from 3 to 2.
        assertEquals(2, JPushManager.getJPushMessageNumByCode(200));

        // Tom's chat opens the chat with Tom, which shows his text and stops counting it
        messages = open(2);
        list = (ListView) messages.findViewById(R.id.lv_messages);
        int chatItem = item(list, 4001);
        list.performItemClick(list.getChildAt(chatItem), chatItem, chatItem);
        next = shadowOf(messages).getNextStartedActivity();
        assertEquals(FriendPersonalChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(tom.getString("id"), next.getStringExtra("userId"));
        // The chat screen is built from the started intent; it shows its one row, and opening it
        // lowers the count to 1.
        final FriendPersonalChatActivity talk = Robolectric.buildActivity(FriendPersonalChatActivity.class, next).setup().get();
        final ListView talkList = (ListView) talk.findViewById(R.id.list);
        Host.until(() -> talkList.getChildCount() == 1, 10000);
        assertEquals("在吗", ((TextView) talkList.getChildAt(0).findViewById(R.id.tv_chatcontent)).getText().toString());
        assertEquals(1, JPushManager.getJPushMessageNumByCode(200));

        // the care tip opens the tip screen, which shows it and marks it read
        messages = open(1);
        list = (ListView) messages.findViewById(R.id.lv_messages);
        // With two items read, only the care tip is left, so it is row 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult tip = shadowOf(messages).getNextStartedActivityForResult();
        assertEquals(JPushMessageTipActivity.class.getName(), tip.intent.getComponent().getClassName());
        // The tip screen, started for a result, is built from that intent; opening it lists the
        // tip and marks it read, which brings the count to 0.
        JPushMessageTipActivity tips = Robolectric.buildActivity(JPushMessageTipActivity.class, tip.intent).setup().get();
        ListView tipList = (ListView) tips.findViewById(R.id.lv_messages_tips);
        assertEquals(1, tipList.getAdapter().getCount());
        assertEquals("你已经5天没有运动了",
                ((TextView) tipList.getChildAt(0).findViewById(R.id.tv_content_tip)).getText().toString());
        assertEquals(0, JPushManager.getJPushMessageNumByCode(200));
    }
}
