/*
 * Drives a friend request end to end between two fresh accounts on Robolectric screens. The
 * request is sent with a greeting from bob's personal page. After logging in as bob, the test
 * checks that the request arrives as a stored, counted push with a system notification, and that
 * it shows as a badge and as a row among new friends. Bob then accepts it, and both accounts'
 * friend lists must hold each other. Each screen is built from the intent the previous one
 * started, and results are handed back by hand, so the steps must run in this order.
 */
package com.jalmerel.www.business.mine.friend.newFriend;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.GroupUserEntity;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.MineHost;
import com.jalmerel.www.business.mine.friend.FriendActivity;
import com.jalmerel.www.business.mine.friend.personal.PersonalHomeActivity;
import com.jalmerel.www.message.JPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * Scans every adapter item of the friend list and compares nicknames; it returns false for an
     * empty list, and any item that is not a GroupUserEntity would fail the cast.
     */
    private static boolean listHolds(FriendActivity activity, String nickName) {
        ListView lv = (ListView) activity.findViewById(R.id.lv_contacts_friend);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (nickName.equals(((GroupUserEntity) lv.getAdapter().getItem(i)).getNickName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aRequestReachesTheOtherAsAPushAndNewFriendAndOnceAcceptedBothListsHoldEachOther() throws Exception {
        // Two fresh accounts; their id and nickName fields are read back throughout to check what
        // each side's screens show.
        JSONObject bob = MineHost.newUser();
        JSONObject amy = MineHost.newUser();

        // amy asks from bob's page, with a word of hello
        PersonalHomeActivity page = Robolectric.buildActivity(PersonalHomeActivity.class,
                new android.content.Intent().putExtra("userId", bob.getString("id"))).setup().get();
        final TextView name = (TextView) page.findViewById(R.id.tv_nickname_personal);
        // The nickname is filled in by a load that completes later, so waiting for bob's nickname
        // makes sure the add button acts on a loaded page.
        Host.until(() -> name.getText().toString().equals(bob.getString("nickName")), 10000);
        page.findViewById(R.id.btn_friend_personal).performClick();
        // Idling lets the dialog fragment opened by the click be committed, so findFragmentByTag
        // can find it under "messageDialog".
        Host.idleFor(100);
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("messageDialog");
        View dialogView = dialog.getView();
        ((EditText) dialogView.findViewById(R.id.et_make_friend_message)).setText("一起跑步吧");
        dialogView.findViewById(R.id.btn_make_friend_send).performClick();
        // The success toast is the sign the request went through; switching to bob before it shows
        // could send it from the wrong account.
        Host.until(() -> page.getString(R.string.friend_make_send_success).equals(ShadowToast.getTextOfLatestToast()), 10000);

        // on bob's phone: the push is stored, notified and counted
        MineHost.loginAs(bob);
        // The push count read under code 2001 must reach exactly 1, so a request delivered twice
        // would fail here.
        Host.until(() -> JPushManager.getJPushMessageNumByCode(2001) == 1, 10000);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // The one notification's text begins with the sender's nickname.
        assertTrue(shadowOf(shown.get(0)).getContentText().toString().startsWith(amy.getString("nickName")));

        FriendActivity friends = Robolectric.buildActivity(FriendActivity.class).setup().get();
        // The badge on the new-friend entry is visible and shows "1" for the one pending request.
        assertEquals(View.VISIBLE, friends.findViewById(R.id.fl_sign_friend).getVisibility());
        assertEquals("1", ((TextView) friends.findViewById(R.id.tv_sign_no_friend)).getText().toString());
        friends.findViewById(R.id.rl_item_new_friend).performClick();
        // The new-friends screen is started for a result, but Robolectric does not launch it, so
        // the recorded intent is taken from the shadow and used to build that screen.
        ShadowActivity.IntentForResult forResult = shadowOf(friends).getNextStartedActivityForResult();
        MyNewFriendsActivity newFriends = Robolectric.buildActivity(MyNewFriendsActivity.class, forResult.intent)
                .setup().get();
        final ListView requests = (ListView) newFriends.findViewById(R.id.lv_new_friends);
        // Waits for exactly one row view, the one request; row 0 is then read for the sender's
        // nickname and greeting.
        Host.until(() -> requests.getChildCount() == 1, 10000);
        View row = requests.getChildAt(0);
        assertEquals(amy.getString("nickName"),
                ((TextView) row.findViewById(R.id.tv_friend_new_nickName)).getText().toString());
        assertEquals("一起跑步吧", ((TextView) row.findViewById(R.id.tv_friend_new_sayhello)).getText().toString());

        // bob accepts: the screen closes with its result and bob's list holds amy, the badge gone
        row.findViewById(R.id.btn_friend_new_accept).performClick();
        // Accepting closes the screen, so the wait on isFinishing marks the end of the accept
        // before its result code is read.
        Host.until(newFriends::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(newFriends).getResultCode());
        // Robolectric does not route results between activities, so the OK result is delivered to
        // the friend screen by hand; that is what makes it reload, so amy appears in its list and
        // the badge goes.
        shadowOf(friends).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        Host.until(() -> listHolds(friends, amy.getString("nickName")), 10000);
        assertEquals(View.GONE, friends.findViewById(R.id.fl_sign_friend).getVisibility());

        // and amy's holds bob
        MineHost.loginAs(amy);
        // A new friend screen is built after switching to amy, so her list is loaded for her
        // account and must show bob.
        final FriendActivity amysFriends = Robolectric.buildActivity(FriendActivity.class).setup().get();
        Host.until(() -> listHolds(amysFriends, bob.getString("nickName")), 10000);
    }
}
