/*
 * Checks another user's personal page. The page must show their nickname and number, their
 * all-time totals and today's steps, and lead to a chat that carries their id and nickname. It
 * offers adding them as a friend until they become one. Friendship is read from the locally stored
 * friend list, so that list must be loaded before the page is opened again.
 */
package com.jalmerel.www.business.mine.friend.personal;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.model.FriendsRankEntityManager;
import com.jalmerel.stub.FriendPaths;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.MineHost;
import com.jalmerel.www.business.mine.friend.FriendActivity;
import com.jalmerel.www.business.mine.friend.chat.FriendPersonalChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalHomeActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private static String text(PersonalHomeActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Opens the page for the user's id and waits until both the details and today's steps have
     * arrived, so callers can assert on every field at once; the "6000" it waits for ties it to
     * the day recorded for today in the test.
     */
    private static PersonalHomeActivity open(JSONObject user) throws Exception {
        final PersonalHomeActivity page = Robolectric.buildActivity(PersonalHomeActivity.class,
                new Intent().putExtra("userId", user.getString("id"))).setup().get();
        // details and totals come in two answers
        Host.until(() -> text(page, R.id.tv_step_today_personal).equals("6000")
                && text(page, R.id.tv_nickname_personal).length() > 0, 10000);
        return page;
    }

    @Test
    public void anotherUsersPageShowsTheirDetailsAndTotalsAndLeadsToChatOrAdding() throws Exception {
        JSONObject lily = MineHost.user("Lily");
        // Two days are recorded, today and one long past: the totals add both days, and the today
        // field shows only the first.
        FriendPaths.recordDay(lily.getString("id"), new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 6000, 4.2, 180);
        FriendPaths.recordDay(lily.getString("id"), "2001-05-01", 10000, 7.0, 320);
        JSONObject me = MineHost.newUser();

        PersonalHomeActivity page = open(lily);
        assertEquals("Lily", text(page, R.id.tv_nickname_personal));
        assertEquals(lily.getString("userNum"), text(page, R.id.tv_user_num_personal));
        // The step total is 6000 + 10000 = 16000, shown as "1.60"; distance is 4.2 + 7.0 shown as
        // "11.20" with two decimals, and calories are 180 + 320 = "500".
        assertEquals("1.60", text(page, R.id.tv_step_personal));
        assertEquals("11.20", text(page, R.id.tv_total_distance_personal));
        assertEquals("500", text(page, R.id.tv_total_kcal_personal));
        assertEquals("6000", text(page, R.id.tv_step_today_personal));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_friend_personal).getVisibility());

        page.findViewById(R.id.btn_send_personal).performClick();
        // Robolectric only records the started intent, so the chat target and its extras are
        // checked on that intent.
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(FriendPersonalChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(lily.getString("id"), chat.getStringExtra("userId"));
        assertEquals("Lily", chat.getStringExtra("nickName"));

        // a friend's page (once the friend list has loaded) offers no adding
        FriendPaths.befriend(me.getString("id"), lily.getString("id"));
        // Building the friend screen loads the new friendship into the local store; the wait on
        // isExistId confirms it before the page is opened again, otherwise the add button would
        // still show.
        Robolectric.buildActivity(FriendActivity.class).setup();
        Host.until(() -> FriendsRankEntityManager.isExistId(lily.getIntValue("id")), 10000);
        page = open(lily);
        assertEquals(View.GONE, page.findViewById(R.id.btn_friend_personal).getVisibility());
    }
}
