/*
 * Checks the profile tab of a newly logged-in user. The test seeds two days of activity, a points
 * entry and three unread push messages. It then attaches MineFragment to a bare activity and waits
 * until the calorie total appears. After that it reads labels and badge counters through the text
 * and badge helpers. A friend request pushed through the back end while the tab is showing must
 * then raise both the friend badge and the message-centre badge.
 */
package com.jalmerel.www.business.mine;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.JPushMessage;
import com.jalmerel.db.base.bean.MyPointsEntity;
import com.jalmerel.db.base.model.MyPointsEntityManager;
import com.jalmerel.stub.FriendPaths;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.message.JPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * The logged-in user's record; its id goes into the seeded data, and its nickName and userNum
     * are compared with the tab's labels.
     */
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        Host.start();
        me = MineHost.newUser();
    }

    /**
     * Writes an unread push of the given code straight into the local push table, stamped with the
     * current time. userId is stored as given, so the 5001 and 10001 messages below carry null.
     */
    static void message(int code, String msgId, String userId) {
        JPushMessage m = new JPushMessage();
        m.setMsgId(msgId);
        m.setCode(code);
        m.setTimestamp(String.valueOf(System.currentTimeMillis()));
        m.setMsg("m" + msgId);
        m.setIsRead(0);
        m.setUserId(userId);
        JPushManager.insertOrReplace(m);
    }

    /**
     * Row 0 means the id is looked up in the root itself; any other value finds that row first.
     * This lets the same child id, such as textView_signNo, be read per row.
     */
    private static String text(View root, int row, int id) {
        View v = row == 0 ? root : root.findViewById(row);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Returns the visibility constant of the row's fl_sign view, for example View.GONE when the
     * row shows no badge.
     */
    private static int badge(View root, int row) {
        return root.findViewById(row).findViewById(R.id.fl_sign).getVisibility();
    }

    @Test
    public void theMineTabShowsMyPictureNameTotalsPointsAndBadges() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The tab sums both days. Calories are 300 + 200 = 500. Distance is 8.456 + 1.5 = 9.956,
        // shown as "9.96". Steps are 12345 + 10000 = 22345, shown in ten-thousands as "2.23".
        FriendPaths.recordDay(me.getString("id"), today, 12345, 8.456, 300);
        FriendPaths.recordDay(me.getString("id"), "2000-01-01", 10000, 1.5, 200);
        MyPointsEntityManager.insertOrReplace(new MyPointsEntity(88));
        message(2001, "f1", "1");
        message(5001, "w1", null);
        message(10001, "g1", null);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment fragment = new MineFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final View root = fragment.getView();
        // The totals load asynchronously, so the other labels are read only once the calorie label
        // reads "500".
        Host.until(() -> text(root, 0, R.id.tv_calorie).equals("500"), 10000);

        assertEquals(me.getString("nickName"), text(root, 0, R.id.tv_nickname));
        assertEquals(me.getString("userNum"), text(root, 0, R.id.tv_userNum));
        assertEquals("2.23", text(root, 0, R.id.tv_step));
        assertEquals("9.96", text(root, 0, R.id.tv_distance));
        assertEquals("88", text(root, R.id.item_my_gold, R.id.tv_sport_log_count));
        // the message centre counts the friend request and the weekly ranking, friends the request, gifts the gift
        assertEquals("2", text(root, R.id.item_message_center, R.id.textView_signNo));
        assertEquals("1", text(root, R.id.item_my_friend, R.id.textView_signNo));
        assertEquals("1", text(root, R.id.item_my_gift, R.id.textView_signNo));
        // The settings row has no counter of its own, so its badge stays hidden.
        assertEquals(View.GONE, badge(root, R.id.item_setting));

        // a push that comes while the tab shows raises its badges
        JSONObject other = MineHost.user("Tom");
        // The push payload names its sender by the numeric id under "userId".
        JSONObject from = new JSONObject();
        from.put("userId", other.getIntValue("id"));
        FriendPaths.push(me, 2001, "Tom请求添加你为好友", from);
        // The push goes through the back end rather than the local table, so the test waits for
        // the friend badge to go from 1 to 2. The message centre goes from 2 to 3 with it.
        Host.until(() -> text(root, R.id.item_my_friend, R.id.textView_signNo).equals("2"), 10000);
        assertEquals("3", text(root, R.id.item_message_center, R.id.textView_signNo));
    }
}
