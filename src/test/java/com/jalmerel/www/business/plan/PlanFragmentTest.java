/*
 * Tests the plan tab of MainActivity: daily missions whose button text comes from the server's
 * status combined with local step data, claiming points, the mission detail member list, and the
 * two points web pages. openPlanTab builds the activity, selects tab 0 and waits for the mission
 * list to fill; position, row, status and points read the list and the points counter as drawn.
 * PlanServer.call sends requests with the app's own session cookie, acting as another phone of the
 * same user to change server state behind the app. Every test starts with a fresh login, the daily
 * list due for a new fetch, and no stored professional plan.
 */
package com.jalmerel.www.business.plan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.model.ProfessionalPlanOfDayEntityManager;
import com.jalmerel.icomwelldb.JalmerelDBManager;
import com.jalmerel.icomwelldb.entity.MinutesStepDetail;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.stub.MissionPaths;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.MainActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.friend.personal.PersonalHomeActivity;
import com.jalmerel.www.business.plan.dailyMissionDetail.DailyMissionDetailActivity;
import com.jalmerel.www.business.plan.gold.MyGoldActivity;
import com.jalmerel.www.business.plan.goldHelp.MyGoldHelpActivity;
import com.jalmerel.www.mission.net.MissionNetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlanFragmentTest {

    /**
     * Kept in a field so a test can pause and resume the same activity later.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.login();
        // the daily list is fetched again, and no professional plan is stored on this phone
        MissionNetManager.clearTimeToUpdateList();
        ProfessionalPlanOfDayEntityManager.deleteAll();
    }

    /** The first tab of the main screen, as the user opens it. */
    public static MainActivity openPlanTab(ActivityController<MainActivity> controller) throws Exception {
        // setup() takes the activity through create, start and resume; the list is filled only
        // after the server replies, so the method waits until it has more than one row.
        MainActivity main = controller.setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        Host.until(() -> {
            ListView lv = (ListView) main.findViewById(R.id.fragment_plan_mission_lv);
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 1;
        }, 10000);
        return main;
    }

    /** The position of the named daily mission in the list. */
    static int position(MainActivity main, String name) {
        ListView lv = (ListView) main.findViewById(R.id.fragment_plan_mission_lv);
        // Each row is drawn fresh with getView and a null convertView, so rows off screen can be
        // read too; an absent name fails the test with an AssertionError naming the row.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            TextView tv = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.plan_listview_item_mission_name_tv);
            if (tv != null && tv.getText().toString().equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The row of the named daily mission, as the list draws it. */
    static View row(MainActivity main, String name) {
        ListView lv = (ListView) main.findViewById(R.id.fragment_plan_mission_lv);
        // Builds a new view on every call, so after any change the row must be fetched again to
        // see it.
        return lv.getAdapter().getView(position(main, name), null, lv);
    }

    static String status(MainActivity main, String name) {
        return ((Button) row(main, name).findViewById(R.id.plan_listview_item_btn)).getText().toString();
    }

    static String points(MainActivity main) {
        return ((TextView) main.findViewById(R.id.plan_points_tv)).getText().toString();
    }

    /** 10000 steps walked this morning, saved as the shoe's sync saves them. */
    private static void walkToday() {
        // The step rows must carry the logged-in user's id; "0" is the default if none is saved.
        int userId = Integer.parseInt(SPUtils.getValue(BusinessApp.getAppContext(), "login_userId", "0"));
        // Today's date in the device's default time zone, the same form the step rows store.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<MinutesStepDetail> minutes = new ArrayList<>();
        // One hundred minutes of 100 steps give 10000 steps; hour m / 60 and minute m % 60 place
        // them from 00:00 to 01:39, for example m = 75 becomes 01:15.
        for (int m = 0; m < 100; m++) {
            MinutesStepDetail detail = new MinutesStepDetail();
            detail.setUserId(userId);
            detail.setDate(day);
            detail.setHour(m / 60);
            detail.setMinutes(m % 60);
            detail.setWalk(100);
            minutes.add(detail);
        }
        JalmerelDBManager db = JalmerelDBManager.getInstance(BusinessApp.getAppContext());
        db.insertMinutesStepDetail(minutes);
        // After the minute rows are inserted, today's step data is reported as changed for this
        // user and date, as a sync would do.
        db.notifyDayStepDataChanged(userId, 70, 65, 175, new Date(), null, false);
    }

    @Test
    public void dailyMissionsProgressClaimAndPoints() throws Exception {
        walkToday();
        controller = Robolectric.buildActivity(MainActivity.class);
        main = openPlanTab(controller);

        // the server's status (login done) and the app's own data (10000 steps of 8000) decide
        assertEquals("领取", status(main, "新用户登录"));
        assertEquals("领取", status(main, "每日8000步"));
        assertEquals("进行中", status(main, "跑步30分钟"));
        assertEquals("0", points(main));

        row(main, "每日8000步").findViewById(R.id.plan_listview_item_btn).performClick();
        // The claim goes to the server; once the button reads "已领取", the counter shows the
        // mission's 10 points.
        Host.until(() -> status(main, "每日8000步").equals("已领取"), 10000);
        assertEquals("10", points(main));

        // the login points were claimed on another phone meanwhile: 303 marks the row claimed
        assertEquals(200, PlanServer.call("/mission/361/getPoints.json",
                Collections.singletonMap("missionId", "1")).getIntValue("code"));
        row(main, "新用户登录").findViewById(R.id.plan_listview_item_btn).performClick();
        Host.until(() -> status(main, "新用户登录").equals("已领取"), 10000);
        assertEquals("10", points(main));

        // back on the tab, the total comes from myPoints.json
        controller.pause().resume();
        // Pausing and resuming reloads the total from the server, which counts both claims: 10 +
        // 10 = 20.
        Host.until(() -> points(main).equals("20"), 10000);
    }

    /** A claim the server refuses (neither 200 nor 303) closes the loading dialog. */
    @Test
    public void aRefusedClaimClosesTheLoadingDialog() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class);
        main = openPlanTab(controller);
        assertEquals("领取", status(main, "新用户登录"));

        // refuseClaims makes the server refuse claims; the finally block turns this off again even
        // if an assertion fails, so later tests can still claim.
        MissionPaths.refuseClaims("服务器繁忙");
        try {
            // The dialog count taken before the click lets the wait notice the new loading dialog
            // rather than an older one.
            int shown = ShadowDialog.getShownDialogs().size();
            row(main, "新用户登录").findViewById(R.id.plan_listview_item_btn).performClick();
            Host.until(() -> ShadowDialog.getShownDialogs().size() > shown, 10000);
            Dialog loading = ShadowDialog.getLatestDialog();
            Host.until(() -> !loading.isShowing(), 10000);
        } finally {
            MissionPaths.refuseClaims(null);
        }
        // After the refusal the row is still claimable and no points were added.
        assertEquals("领取", status(main, "新用户登录"));
        assertEquals("0", points(main));
    }

    @Test
    public void missionDetailShowsMembersAndOpensTheirPage() throws Exception {
        // another runner claimed the login points before this user
        JSONObject other = Host.login();
        // The first user claims mission 1, then a second Host.login switches the app to a new
        // user; "other" keeps the first user's id and nickname for the checks below.
        PlanServer.call("/mission/361/getPoints.json", Collections.singletonMap("missionId", "1"));
        Host.login();
        controller = Robolectric.buildActivity(MainActivity.class);
        main = openPlanTab(controller);

        ListView lv = (ListView) main.findViewById(R.id.fragment_plan_mission_lv);
        int position = position(main, "新用户登录");
        // The empty loop drains intents started earlier, so the next read returns the one started
        // by the item click.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        lv.performItemClick(null, position, position);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DailyMissionDetailActivity.class.getName(), open.getComponent().getClassName());

        final DailyMissionDetailActivity detail = Robolectric.buildActivity(DailyMissionDetailActivity.class, open).setup().get();
        assertEquals("新用户登录", text(detail, R.id.daily_mission_detail_mission_name_tv));
        // This user has not claimed the mission yet, so the detail status reads "领取积分".
        assertEquals("领取积分", text(detail, R.id.daily_mission_detail_mission_status_tv));
        final ListView members = (ListView) detail.findViewById(R.id.daily_mission_detail_group_lv);
        Host.until(() -> members.getAdapter() != null && members.getAdapter().getCount() > 0, 10000);
        // everyone who claimed it (other tests' runners too), the other runner among them
        int count = members.getAdapter().getCount();
        // The header shows the member count with a leading space; for example, three members give
        // " 3人已完成".
        assertEquals(" " + count + "人已完成", text(detail, R.id.daily_mission_detail_total_number_tv));
        int at = -1;
        View member = null;
        // The loop stops at the first row whose name matches the other user's nickname, leaving
        // member holding that row's view for the click.
        for (int i = 0; i < count && at < 0; i++) {
            member = members.getAdapter().getView(i, null, members);
            if (((TextView) member.findViewById(R.id.mission_group_lv_item_name_tv)).getText().toString()
                    .equals(other.getString("nickName"))) {
                at = i;
            }
        }
        assertTrue(at >= 0);

        members.performItemClick(member, at, at);
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(PersonalHomeActivity.class.getName(), page.getComponent().getClassName());
        // The personal page receives the tapped member's id in its userId extra.
        assertEquals(other.getString("id"), page.getStringExtra("userId"));
    }

    @Test
    public void pointsPagesOpenFromTheStandInHost() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class);
        main = openPlanTab(controller);
        // Each title and path pair matches the tap at the same index: index 0 opens
        // MyGoldActivity, index 1 opens MyGoldHelpActivity.
        String[][] pages = {{"我的积分", "/app-pages/mall-du361/integral-my.htm"},
                {"积分规则", "/app-pages/mall-du361/integral-rule.html"}};
        int[] taps = {R.id.plan_points_layout, R.id.plan_points_help_img};
        for (int i = 0; i < taps.length; i++) {
            // Drains earlier started intents so that open is the one this tap started.
            while (shadowOf(main).getNextStartedActivity() != null) {
            }
            main.findViewById(taps[i]).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            Class<? extends Activity> screen = i == 0 ? MyGoldActivity.class : MyGoldHelpActivity.class;
            assertEquals(screen.getName(), open.getComponent().getClassName());
            Activity web = Robolectric.buildActivity(screen, open).setup().get();
            // The web view's last loaded URL must be the configured host plus the page path.
            String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
            assertEquals(CustomConfig.INSTANCE.getHost() + pages[i][1], url);
            // the page the web view asks for, with the session cookie it carries
            assertTrue(CookieManager.getInstance().getCookie(url).contains(
                    "appSessionId=" + CustomConfig.INSTANCE.getAppSessionId()));
            // The same page is also fetched directly with OkHttp, without a cookie, and must carry
            // the expected title.
            String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
            assertTrue(html.contains("<title>" + pages[i][0] + "</title>"));
        }
    }

    /**
     * Reads a TextView's text by id from any activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
