/*
 * Walks through a circle's detail page as seen by its creator. It covers the members' day ranking
 * with likes and personal page links, the activity web page, and, from the data screen, the
 * circle's QR card. Two users upload steps, and the second creates the circle and invites the
 * first. Robolectric does not launch started activities, so each later screen is built by hand
 * from the intent the previous one started.
 */
package com.jalmerel.www.business.discovery.socialCircle.detail;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.db.base.bean.RankByDayEntity;
import com.jalmerel.www.Host;
import com.jalmerel.www.base.webview.Invoke;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.Backend;
import com.jalmerel.www.business.discovery.socialCircle.SocialCircleQrCodeActivity;
import com.jalmerel.www.business.discovery.socialCircle.data.SocialCircleDataActivity;
import com.jalmerel.www.business.mine.friend.personal.PersonalHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialCircleDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        Backend.reset();
    }

    private static Predicate<Object> user(JSONObject user) {
        // RankByDayEntity's user id is compared directly, as a string, with the JSON id.
        return o -> user.getString("id").equals(((RankByDayEntity) o).getUserId());
    }


    @Test
    public void dayRankingWithLikesActivityPageDataAndQrCard() throws Exception {
        JSONObject other = Backend.login();
        Backend.uploadSteps(3000);
        JSONObject me = Backend.login();
        Backend.uploadSteps(6000);
        GroupEntity circle = Backend.createCircle(Backend.session(), "湖边跑团", other.getString("id"));

        SocialCircleDetailActivity activity = Robolectric.buildActivity(SocialCircleDetailActivity.class,
                new Intent().putExtra(SocialCircleDetailActivity.TAG_GROUP_ENTITY, circle)).setup().get();
        ListView list = activity.findViewById(R.id.vp_group).findViewById(R.id.lv_rank);
        // The ranking loads after setup, so the test polls until the other member's row exists.
        Host.until(() -> Backend.position(list, user(other)) >= 0, 10000);
        // today's steps of the members, most first, and my place above the list
        assertTrue(Backend.position(list, user(me)) < Backend.position(list, user(other)));
        assertEquals("6000", Backend.text(Backend.row(list, user(me)), R.id.tv_step));
        assertEquals("3000", Backend.text(Backend.row(list, user(other)), R.id.tv_step));
        // Builds adapter position 0 fresh with getView. It must show my rank text formatted with
        // 1, because 6000 is the highest count.
        assertTrue(Backend.shows(list.getAdapter().getView(0, null, list), activity.getString(R.string.group_rank_my_rank, 1)));

        // a like for a member, counted by the stand-in
        View row = Backend.row(list, user(other));
        row.findViewById(R.id.rl_ly_good).performClick();
        // The count changes only after the server answers, so the test polls the text on the same
        // row view.
        Host.until(() -> "1".equals(Backend.text(row, R.id.tv_good_num)), 10000);
        assertTrue(row.findViewById(R.id.iv_good).isSelected());
        JSONArray rank = ((JSONObject) Backend.post(Backend.session(), "/group/queryStepNumRank.htm",
                "groupId", circle.getGroupId()).getData()).getJSONArray("rankList");
        // rankList follows the screen's order: index 0 is me with 6000 and index 1 is other, whose
        // likeNum must be 1.
        assertEquals(1, rank.getJSONObject(1).getIntValue("likeNum"));

        // a member's row opens the personal page
        list.performItemClick(null, Backend.position(list, user(other)), 0);
        Intent personal = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalHomeActivity.class.getName(), personal.getComponent().getClassName());
        assertEquals(other.getString("id"), personal.getStringExtra("userId"));

        // the activity page: the circle's page with my session cookie and the bridge
        activity.findViewById(R.id.tv_rank_activity).performClick();
        WebView web = activity.findViewById(R.id.vp_group).findViewById(R.id.ww_activity);
        Host.until(() -> shadowOf(web).getLastLoadedUrl() != null, 10000);
        // The URL is the configured host plus the page path, followed by groupId and my user id as
        // query parameters.
        assertEquals(CustomConfig.INSTANCE.getHost() + "/app-pages/group/activety.html?groupId=" + circle.getGroupId()
                + "&userId=" + me.getString("id"), shadowOf(web).getLastLoadedUrl());
        // The host's cookie must carry the current session id, so the page is loaded under my
        // session.
        assertTrue(CookieManager.getInstance().getCookie(CustomConfig.INSTANCE.getHost())
                .contains("appSessionId=" + Backend.session()));
        // The page can call into the app through the object registered as AndroidMethod.
        assertTrue(shadowOf(web).getJavascriptInterface("AndroidMethod") instanceof Invoke);

        // its data, and from there its QR card
        activity.findViewById(R.id.public_iv_right).performClick();
        Intent dataIntent = shadowOf(activity).getNextStartedActivity();
        SocialCircleDataActivity data = Robolectric.buildActivity(SocialCircleDataActivity.class, dataIntent)
                .setup().get();
        assertEquals("湖边跑团", Backend.text(data.getWindow().getDecorView(), R.id.et_groupName));
        assertEquals(circle.getGroupNum(), Backend.text(data.getWindow().getDecorView(), R.id.tv_groupId));
        // The member count arrives from the server: 2, meaning me plus the invited member.
        Host.until(() -> "2".equals(Backend.text(data.getWindow().getDecorView(), R.id.tv_memberNum)), 10000);
        data.findViewById(R.id.rl_qrcode).performClick();
        SocialCircleQrCodeActivity card = Robolectric.buildActivity(SocialCircleQrCodeActivity.class,
                shadowOf(data).getNextStartedActivity()).setup().get();
        assertEquals("湖边跑团", Backend.text(card.getWindow().getDecorView(), R.id.tv_groupName));
        // The card puts a fixed label before the circle's number.
        assertEquals("群ID:" + circle.getGroupNum(), Backend.text(card.getWindow().getDecorView(), R.id.tv_groupId));
        // The card shows the same member count, 2, followed by the count suffix.
        assertEquals("2个成员", Backend.text(card.getWindow().getDecorView(), R.id.tv_groupNum));
    }
}
