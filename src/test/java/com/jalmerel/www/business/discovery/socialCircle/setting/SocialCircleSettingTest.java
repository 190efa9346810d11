/*
 * Robolectric tests drive the admin settings, invite, data and member-list screens of a circle and
 * check each result both on screen and through direct Backend posts for the same circle. Each test
 * logs users in with Backend.login and reads Backend.session right after each login, using it as
 * that user's session, so the order of these calls matters as written. The member and joiner
 * helpers match list rows by user id and feed Backend.position and Backend.row. The members and
 * seenBy helpers query Backend without any screen, and toggle reads which image a row's delete
 * toggle shows.
 */
package com.jalmerel.www.business.discovery.socialCircle.setting;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.db.base.bean.GroupUserEntity;
import com.jalmerel.db.base.model.FriendsRankEntityManager;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.Backend;
import com.jalmerel.www.business.discovery.socialCircle.data.SocialCircleDataActivity;
import com.jalmerel.www.business.discovery.socialCircle.data.bean.AuditEntity;
import com.jalmerel.www.business.mine.friend.view.Sidebar;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialCircleSettingTest {

    @Before
    public void setUp() throws Exception {
        // Host and Backend are both started afresh before each test, so users, circles and
        // requests of one test do not reach the next.
        Host.start();
        Backend.reset();
    }

    private static Predicate<Object> member(JSONObject user) {
        // Casts whatever item the row holds to GroupUserEntity and matches on equal user ids, so
        // it only suits lists of members or friends; any other item type throws
        // ClassCastException.
        return o -> user.getString("id").equals(((GroupUserEntity) o).getUserId());
    }

    private static Predicate<Object> joiner(JSONObject user) {
        // Same match for the audit list, whose items are AuditEntity and expose the id as the
        // public field userId.
        return o -> user.getString("id").equals(((AuditEntity) o).userId);
    }

    /** The circle's member ids as the stand-in keeps them. */
    private static List<String> members(String session, GroupEntity circle) throws Exception {
        // Posts queryMemberList for the circle, turns the answer's data back into text, parses it
        // as a GroupUserEntity array and keeps only the user ids.
        List<String> ids = new ArrayList<>();
        for (GroupUserEntity user : JSON.parseArray(String.valueOf(Backend.post(session,
                "/group/queryMemberList.htm", "groupId", circle.getGroupId()).getData()), GroupUserEntity.class)) {
            ids.add(user.getUserId());
        }
        return ids;
    }

    /** The circle as user of session sees it: its join state. */
    private static GroupEntity seenBy(String session, GroupEntity circle) throws Exception {
        // The groupIds parameter is a JSON array built by hand, e.g. id 7 gives "[7]". The first
        // element is taken, so an empty answer throws IndexOutOfBoundsException; for that reason
        // the disband check reads the raw answer instead.
        return JSON.parseArray(String.valueOf(Backend.post(session, "/group/loadGroupByGroupId.htm",
                "groupIds", "[" + circle.getGroupId() + "]").getData()), GroupEntity.class).get(0);
    }

    /** The image the delete toggle of user's row shows, the row drawn anew. */
    private static int toggle(ListView users, JSONObject user) {
        ImageView toggle = Backend.row(users, member(user)).findViewById(R.id.iv_delContacts);
        // getCreatedFromResId gives the drawable resource the image was made from, so callers
        // compare it with R.drawable constants.
        return shadowOf(toggle.getDrawable()).getCreatedFromResId();
    }

    private static SocialCircleSettingWithAdminActivity settings(GroupEntity circle) {
        // setup() runs the activity through create, start and resume. The circle travels under the
        // key "gEntity", while the data screen reads "groupEntity".
        return Robolectric.buildActivity(SocialCircleSettingWithAdminActivity.class,
                new Intent().putExtra("gEntity", circle)).setup().get();
    }

    @Test
    public void adminAcceptsAndRefusesJoinersRemovesAndInvitesEditsAndDisbands() throws Exception {
        JSONObject accepted = Backend.login();
        String acceptedSession = Backend.session();
        JSONObject refused = Backend.login();
        String refusedSession = Backend.session();
        JSONObject member = Backend.login();
        member.put("imageUrl", CustomConfig.INSTANCE.getHost() + "/img/avatar/user_head_3.png");
        JSONObject friend = Backend.login();
        String friendSession = Backend.session();
        JSONObject admin = Backend.login();
        String adminSession = Backend.session();
        // Makes the admin and the friend friends, so the friend can be picked on the invite screen
        // later.
        Backend.makeFriends(adminSession, admin, friendSession, friend);
        // Creates the circle with the admin as owner and member as an initial member.
        GroupEntity circle = Backend.createCircle(adminSession, "管理员的跑团", member.getString("id"));
        // Two users ask to join, giving the audit list two pending requests to accept and refuse.
        Backend.post(acceptedSession, "/group/applyJoinGroup.htm", "groupId", circle.getGroupId());
        Backend.post(refusedSession, "/group/applyJoinGroup.htm", "groupId", circle.getGroupId());

        SocialCircleSettingWithAdminActivity activity = Robolectric.buildActivity(
                SocialCircleSettingWithAdminActivity.class, new Intent().putExtra("gEntity", circle)).setup().get();
        ListView users = activity.findViewById(R.id.lv_user_group_settings);
        ListView audit = activity.findViewById(R.id.lv_audit_group_setting);
        // Both lists load asynchronously; this polls for up to 10 s until the refused joiner shows
        // in the audit list and the initial member in the member list.
        Host.until(() -> Backend.position(audit, joiner(refused)) >= 0 && Backend.position(users, member(member)) >= 0,
                10000);
        // Switches to the audit tab before its rows are tapped.
        activity.findViewById(R.id.rl_audit).performClick();

        // accept one joiner, refuse the other
        Backend.row(audit, joiner(accepted)).findViewById(R.id.tv_pass).performClick();
        Backend.waitToast(R.string.group_setting_audit_success);
        assertTrue(Backend.position(users, member(accepted)) >= 0);
        // The count is 3: the admin, the initial member and the accepted joiner; the quit test
        // confirms the admin counts, since one member remains after the only other one leaves.
        assertEquals("人数：3", ((TextView) activity.findViewById(R.id.tv_groupPeopleNum)).getText().toString());
        Backend.row(audit, joiner(refused)).findViewById(R.id.tv_reject).performClick();
        Backend.waitToast(R.string.group_setting_refused_success);
        // After one pass and one refusal, no request is left in the audit adapter.
        assertEquals(0, audit.getAdapter().getCount());
        assertTrue(members(adminSession, circle).contains(accepted.getString("id")));
        // The refused user's own view of the circle carries status 3.
        assertEquals(3, seenBy(refusedSession, circle).getStatus().intValue());

        // remove a member
        activity.findViewById(R.id.ll_groupUser).performClick();
        activity.findViewById(R.id.btn_edit).performClick();
        Backend.row(users, member(member)).findViewById(R.id.iv_delContacts).performClick();
        // the checked member stays checked when the list redraws
        ((BaseAdapter) users.getAdapter()).notifyDataSetChanged();
        assertEquals(R.drawable.group_invite_img_one, toggle(users, member));
        // leaving edit mode and coming back shows it unchecked
        activity.findViewById(R.id.btn_edit).performClick();
        activity.findViewById(R.id.btn_edit).performClick();
        assertEquals(R.drawable.friend_invite_img_two, toggle(users, member));
        // The edit-mode round trip cleared the check, so the member is checked again before
        // btn_delete removes the checked rows.
        Backend.row(users, member(member)).findViewById(R.id.iv_delContacts).performClick();
        // a row drawn for a member with an avatar, reused for one without, no longer loads that avatar
        View row = users.getAdapter().getView(Backend.position(users, member(member)), null, users);
        View reused = users.getAdapter().getView(Backend.position(users, member(admin)), row, users);
        assertNull(ImageLoader.getInstance().getLoadingUriForView((ImageView) reused.findViewById(R.id.iv_avator)));
        activity.findViewById(R.id.btn_delete).performClick();
        Backend.waitToast(R.string.group_setting_delete_success);
        // Backend.position returns -1 when no row matches.
        assertEquals(-1, Backend.position(users, member(member)));
        assertTrue(!members(adminSession, circle).contains(member.getString("id")));

        // invite a friend
        Host.until(() -> !FriendsRankEntityManager.findAll().isEmpty(), 10000);
        activity.findViewById(R.id.public_tv_menu).performClick();
        // Robolectric records the started intent without launching it, so the invite screen is
        // built here from that same intent.
        Intent inviteIntent = shadowOf(activity).getNextStartedActivity();
        SocialCircleSettingInviteFriendsActivity invite = Robolectric.buildActivity(
                SocialCircleSettingInviteFriendsActivity.class, inviteIntent).setup().get();
        // The invite list is matched with member(), so its rows must hold GroupUserEntity items.
        Backend.row(invite.findViewById(R.id.lv_contacts_group), member(friend)).findViewById(R.id.iv_delContacts)
                .performClick();
        invite.findViewById(R.id.public_tv_menu).performClick();
        Backend.waitToast(R.string.group_setting_invite_success);
        // Hands the invite screen's result code and intent back to the settings screen, as if it
        // had returned; the friend then has to appear in the member list.
        shadowOf(activity).receiveResult(inviteIntent, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
        Host.until(() -> Backend.position(users, member(friend)) >= 0, 10000);

        // edit the circle's name, then disband it, from its data screen; it leaves 我的社圈
        ListView mine = Backend.circles(0);
        // Waits until the list holds any row, so that its later emptying shows the disband.
        Host.until(() -> Backend.position(mine, o -> true) >= 0, 10000);
        SocialCircleDataActivity data = Robolectric.buildActivity(SocialCircleDataActivity.class,
                new Intent().putExtra("groupEntity", circle)).setup().get();
        ((EditText) data.findViewById(R.id.et_groupName)).setText("新名字跑团");
        data.findViewById(R.id.public_tv_menu).performClick();
        Backend.waitToast(R.string.group_data_update_success);
        assertEquals("新名字跑团", seenBy(adminSession, circle).getName());
        // btn_action opens a confirm dialog; tapping tv_ok confirms.
        data.findViewById(R.id.btn_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Backend.waitToast(R.string.group_data_disband_success);
        assertEquals(SocialCircleDataActivity.RESULT_CODE, shadowOf(data).getResultCode());
        // The raw answer is compared with "[]" because seenBy would throw on an empty array.
        assertEquals("[]", String.valueOf(Backend.post(adminSession, "/group/loadGroupByGroupId.htm",
                "groupIds", "[" + circle.getGroupId() + "]").getData()));
        // A new list is fetched after the disband and polled until it holds no row.
        ListView after = Backend.circles(0);
        Host.until(() -> Backend.position(after, o -> true) < 0, 10000);
    }

    /** A request passed on a screen opened earlier, when no request of the circle is stored any more. */
    @Test
    public void adminPassesARequestTheStoreNoLongerHolds() throws Exception {
        JSONObject joiner = Backend.login();
        String joinerSession = Backend.session();
        // The admin logs in last, so Backend.session() at both the creation and the final members
        // check is still the admin's.
        Backend.login();
        GroupEntity circle = Backend.createCircle(Backend.session(), "管理员的跑团");
        Backend.post(joinerSession, "/group/applyJoinGroup.htm", "groupId", circle.getGroupId());
        SocialCircleSettingWithAdminActivity first = settings(circle);
        ListView audit = first.findViewById(R.id.lv_audit_group_setting);
        Host.until(() -> Backend.position(audit, joiner(joiner)) >= 0, 10000);

        // the settings opened again refuse the request, then the joiner asks again
        SocialCircleSettingWithAdminActivity second = settings(circle);
        ListView again = second.findViewById(R.id.lv_audit_group_setting);
        Host.until(() -> Backend.position(again, joiner(joiner)) >= 0, 10000);
        Backend.row(again, joiner(joiner)).findViewById(R.id.tv_reject).performClick();
        Backend.waitToast(R.string.group_setting_refused_success);
        // The joiner asks again after the refusal, so the stale row on the first screen now faces
        // a fresh request.
        Backend.post(joinerSession, "/group/applyJoinGroup.htm", "groupId", circle.getGroupId());

        // the first screen still lists the request: passing it works
        Backend.row(audit, joiner(joiner)).findViewById(R.id.tv_pass).performClick();
        Backend.waitToast(R.string.group_setting_audit_success);
        // The pass from the stale row still has to end with the joiner among the members.
        assertTrue(members(Backend.session(), circle).contains(joiner.getString("id")));
    }

    /** A joiner passed while the member list is hidden, then the sidebar touched at a letter no member has. */
    @Test
    public void theSidebarPassesAnAcceptedMemberNotYetDrawn() throws Exception {
        // Twenty initial members plus the admin give 21 rows, more than fit on the screen.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            ids.add(Backend.login().getString("id"));
        }
        JSONObject joiner = Backend.login();
        String joinerSession = Backend.session();
        Backend.login();
        GroupEntity circle = Backend.createCircle(Backend.session(), "管理员的跑团", ids.toArray(new String[0]));
        Backend.post(joinerSession, "/group/applyJoinGroup.htm", "groupId", circle.getGroupId());
        SocialCircleSettingWithAdminActivity activity = settings(circle);
        ListView users = activity.findViewById(R.id.lv_user_group_settings);
        ListView audit = activity.findViewById(R.id.lv_audit_group_setting);
        // Waits for all 21 rows (20 ids plus the admin) and the pending request.
        Host.until(() -> Backend.position(audit, joiner(joiner)) >= 0 && users.getCount() == 21, 10000);

        // pass the request on the audit tab, then show the members again
        activity.findViewById(R.id.rl_audit).performClick();
        Backend.row(audit, joiner(joiner)).findViewById(R.id.tv_pass).performClick();
        Backend.waitToast(R.string.group_setting_audit_success);
        activity.findViewById(R.id.ll_groupUser).performClick();
        // Lets the list lay itself out again after the tab switch.
        Host.idleFor(100);
        // the new member's row is off screen, not drawn
        assertTrue(Backend.position(users, member(joiner)) > users.getLastVisiblePosition());

        // touching "#" at the sidebar's bottom finds no member and leaves the list where it is
        Sidebar sidebar = activity.findViewById(R.id.sidebar);
        // ACTION_DOWN at x 1 and y height-1, the sidebar's last pixel row; the down time, event
        // time and meta state are all 0.
        sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, sidebar.getHeight() - 1, 0));
        assertEquals(0, users.getFirstVisiblePosition());
        // 22 is the 21 earlier rows plus the accepted joiner; the first visible position stays 0.
        assertEquals(22, users.getCount());
    }

    @Test
    public void aMemberSeesTheMembersAndQuits() throws Exception {
        JSONObject admin = Backend.login();
        String adminSession = Backend.session();
        JSONObject me = Backend.login();
        // "me" is added at creation and logs in last, so Backend.session() later in this test is
        // "me"'s session.
        GroupEntity circle = Backend.createCircle(adminSession, "会员的跑团", me.getString("id"));
        ListView mine = Backend.circles(0);
        Host.until(() -> Backend.position(mine, o -> true) >= 0, 10000);

        SocialCircleDataActivity data = Robolectric.buildActivity(SocialCircleDataActivity.class,
                new Intent().putExtra("groupEntity", circle)).setup().get();
        // For a plain member, the data screen's action button reads as the quit action.
        assertEquals(data.getString(R.string.group_data_quit),
                ((TextView) data.findViewById(R.id.btn_action)).getText().toString());
        data.findViewById(R.id.rl_members).performClick();
        SocialCircleSettingWithMemberActivity members = Robolectric.buildActivity(
                SocialCircleSettingWithMemberActivity.class, shadowOf(data).getNextStartedActivity()).setup().get();
        ListView list = members.findViewById(R.id.lv_user_group_settings);
        Host.until(() -> Backend.position(list, member(admin)) >= 0 && Backend.position(list, member(me)) >= 0, 10000);

        data.findViewById(R.id.btn_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Backend.waitToast(R.string.group_data_quit_success);
        assertEquals(SocialCircleDataActivity.RESULT_CODE, shadowOf(data).getResultCode());
        // After quitting, "me" sees the circle with status 0, and the admin's member list keeps
        // only the admin.
        assertEquals(0, seenBy(Backend.session(), circle).getStatus().intValue());
        assertEquals(1, members(adminSession, circle).size());
        // my last circle is gone from 我的社圈
        ListView after = Backend.circles(0);
        Host.until(() -> Backend.position(after, o -> true) < 0, 10000);
    }
}
