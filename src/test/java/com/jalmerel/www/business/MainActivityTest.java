/*
 * Drives MainActivity under Robolectric against the host started in setUp. The tests check which
 * screens it starts, what it fetches on resume, which fragment each tab shows and how the tab
 * badges follow pushed messages. setUp clears config and stored data before each test, so every
 * test begins logged out with an empty store. startedBefore saves the two preferences of an app
 * that has already run, so the first-start path is skipped. The fetches finish asynchronously, so
 * checks wait with Host.until and a timeout in milliseconds.
 */
package com.jalmerel.www.business;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.JPushMessageManager;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.db.base.model.PlanIntegralNewHomeDataEntityManager;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.db.base.util.BaseDBTool;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.stub.AppPaths;
import com.jalmerel.stub.DevicePaths;
import com.jalmerel.stub.FriendPaths;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.discovery.DiscoveryFragment;
import com.jalmerel.www.business.home.HomeFragment;
import com.jalmerel.www.business.login.LoginActivity;
import com.jalmerel.www.business.login.userInfo.ImproveUserInfoActivity;
import com.jalmerel.www.business.mine.MineFragment;
import com.jalmerel.www.business.other.instruction.InstructionActivity;
import com.jalmerel.www.business.plan.PlanFragment;
import com.jalmerel.www.business.shoe.ShoeFragment;
import com.jalmerel.www.message.JPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the login checks and the refresh on resume; the five tabs and their badges. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Clearing the session config and every stored row keeps a login, device or message from
        // one test from reaching the next.
        CustomConfig.INSTANCE.clear();
        BaseDBTool.INSTANCE.deleteAllData();
        // The ad answer is set up before any activity is built; the first test later waits for
        // AdvertisementImageLink to be saved from it.
        AppPaths.setAd(3);
    }

    @Test
    public void startOpensLoginThenRefreshesALoggedInUsersData() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentTabHost tabs = main.get().findViewById(android.R.id.tabhost);
        assertEquals(5, tabs.getTabWidget().getTabCount());
        // The activity opens on tab index 2, which in the tab order used below is HomeFragment.
        assertEquals(2, tabs.getCurrentTab());
        // getNextStartedActivity removes the intent it returns, so the two calls read the started
        // screens in start order: login first, then the instruction screen.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(InstructionActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // the intro shows on the first open only
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // the user logs in on that screen, which then closes
        JSONObject user = Host.login();
        String userId = user.getString("id");
        // Serial and MAC are built from the user id; characters 1 and 2 of the id become one MAC
        // byte, so each user's shoe is distinct.
        JSONObject shoe = DevicePaths.produce("SN" + userId, "C0:11:22:33:" + userId.substring(1, 3) + ":01", "2");
        shoe.put("userId", userId);
        shoe.put("defaultFlag", 1);
        shoe.put("shoesId", 1);
        shoe.put("activateTime", "2016-05-01 08:00:00");
        // Code 5001 is the one the wait below looks up in JPushMessageManager and the last assert
        // reads back.
        FriendPaths.push(user, 5001, "上周运动排行已出炉", new JSONObject());
        // Pausing and resuming makes the activity run its on-resume refresh, this time with a
        // logged-in user.
        main.pause().resume();

        // The wait ends only when all five results are present: the version report, the device
        // list, the home plan data, the stored 5001 message and the saved advertisement link. It
        // gives up after 10000 ms.
        Host.until(() -> AppPaths.reportedVersion(userId) != null
                && !MyDeviceManager.findAll().isEmpty()
                && !PlanIntegralNewHomeDataEntityManager.findAll().isEmpty()
                && !JPushMessageManager.findAllByCode(5001).isEmpty()
                && !SPUtils.getValue(RuntimeEnvironment.getApplication(), "AdvertisementImageLink", "").isEmpty(), 10000);
        // With a user logged in, resuming must not start the login screen again.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertEquals("1.0.0", AppPaths.reportedVersion(userId).getString("versionName"));
        // The stored device must be the one produced above, matched by the deviceId that produce
        // assigned.
        assertEquals(shoe.getIntValue("deviceId"), (int) MyDeviceManager.findAll().get(0).getDeviceId());
        assertEquals("上周运动排行已出炉", JPushManager.getJPushNotificationByCode(5001).get(0).getMsg());
    }

    @Test
    public void incompleteProfileOpensImproveUserInfo() throws Exception {
        Host.login();
        // Blanking nickname and sex in the stored entity makes the profile count as incomplete
        // when the activity starts.
        UserInfoEntity entity = UserInfoEntityManager.find();
        entity.setNickName("");
        entity.setSex(null);
        UserInfoEntityManager.insertOrReplace(entity);

        // startedBefore keeps the first-open login and intro out of the intent queue, so the first
        // started screen is the profile one.
        MainActivity main = startedBefore();
        assertEquals(ImproveUserInfoActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // sex given but no birth year: the home screen's step target still shows
        entity.setNickName("跑者");
        entity.setSex("0");
        entity.setBirthYear(null);
        UserInfoEntityManager.insertOrReplace(entity);
        // A new activity reads the updated entity; the wait passes once tv_achieve's text begins
        // with the home_step_target string.
        TextView target = startedBefore().findViewById(R.id.tv_achieve);
        Host.until(() -> target.getText().toString().startsWith(target.getContext().getString(R.string.home_step_target)), 10000);
    }

    @Test
    public void eachTabShowsItsFragmentAndTheBadgesCountUnreadMessages() throws Exception {
        JSONObject user = Host.login();
        MainActivity main = startedBefore();
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        Class<?>[] fragments = {PlanFragment.class, DiscoveryFragment.class, HomeFragment.class,
                ShoeFragment.class, MineFragment.class};
        // Tab i is clicked, the looper idles 100 ms for the fragment change, then the fragment
        // under the current tab's tag must be fragments[i] and visible. The array order is the tab
        // order.
        for (int i = 0; i < fragments.length; i++) {
            tabs.getTabWidget().getChildTabViewAt(i).performClick();
            Host.idleFor(100);
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
            assertTrue(fragments[i].getSimpleName(), fragments[i].isInstance(shown) && shown.isVisible());
        }

        // Each badge is the rl_backgrounds view inside a tab: index 1 is discovery, index 4 is
        // mine.
        View discovery = tabs.getTabWidget().getChildTabViewAt(1).findViewById(R.id.rl_backgrounds);
        View mine = tabs.getTabWidget().getChildTabViewAt(4).findViewById(R.id.rl_backgrounds);
        assertEquals(View.GONE, discovery.getVisibility());
        assertEquals(View.GONE, mine.getVisibility());

        // a request to join a circle (a group message) and a weekly report (the message center) are pushed
        JSONObject group = new JSONObject();
        group.put("groupId", "77");
        FriendPaths.push(user, 1001, "有人申请加入跑团", group);
        FriendPaths.push(user, 5001, "上周运动排行已出炉", new JSONObject());
        // Mine counts both pushed messages, so it shows 2. Discovery counts only the group message
        // (code 1001), so it shows 1, checked after the wait.
        Host.until(() -> mine.getVisibility() == View.VISIBLE
                && "2".equals(((TextView) mine.findViewById(R.id.textView_signNos)).getText().toString()), 10000);
        assertEquals(View.VISIBLE, discovery.getVisibility());
        assertEquals("1", ((TextView) discovery.findViewById(R.id.textView_signNos)).getText().toString());

        // the messages are read: both badges hide
        JPushManager.setJPushMessageIsReadedByCode(main, 100);
        Host.until(() -> mine.getVisibility() == View.GONE, 5000);
        assertEquals(View.GONE, discovery.getVisibility());
    }

    /** MainActivity on a phone where the app has run before (the first start after install forces a login and shows the intro). */
    private static MainActivity startedBefore() {
        // Both preferences are saved before the activity is built, so they are in place when it
        // starts.
        SPUtils.saveValue(RuntimeEnvironment.getApplication(), "db_version", 102);
        SPUtils.saveValue(RuntimeEnvironment.getApplication(), "app_is_first_open", false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
