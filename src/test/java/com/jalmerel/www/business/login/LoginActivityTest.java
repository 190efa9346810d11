/*
 * Drives the login screen's phone form through Screens.login and checks where a successful session
 * ends up: the local user table, the SPUtils preferences, the CustomConfig singleton, the push
 * alias preferences and the chat connection. Each test creates its own random phone user with
 * UserPaths.newPhoneUser, so tests share no accounts. setUp clears the local table and the chat
 * session before each test. Waits go through Host.until, which runs until a condition holds or its
 * bound passes. The last test shows that input errors are reported at once, before any request
 * starts.
 */
package com.jalmerel.www.business.login;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.stub.UserPaths;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.login.userInfo.ImproveUserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import static com.jalmerel.www.business.login.Screens.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Log-in with phone and password from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Unseeded, so each run draws different phone numbers.
     */
    private static final Random RANDOM = new Random();
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Called at the start of every test, before any screen is built.
        Host.start();
        app = RuntimeEnvironment.getApplication();
        // the table holds the logged-in user only, as after a log-out
        UserInfoEntityManager.deleteAll();
        // Ends any chat session an earlier test left open, so a connection the first test's
        // listener sees comes from that test's own log-in.
        EMChatManager.getInstance().logout();
    }

    /**
     * Builds an 11-digit number: nextInt(90000000) gives 0 to 89999999, and adding 10000000 keeps
     * it at 8 digits. For example, 12345678 becomes 22345678, giving the phone 13722345678.
     */
    static String newPhone() {
        return "137" + (10000000 + RANDOM.nextInt(90000000));
    }

    @Test
    public void phoneLoginSavesTheSessionEverywhere() throws Exception {
        String phone = newPhone();
        // The nickname, sex, birth year, height and weight put on the returned user are what let
        // this log-in finish the screen. The second test leaves them out and gets the profile form
        // instead.
        JSONObject user = UserPaths.newPhoneUser(phone, "secret1");
        user.put("nickName", "小跑");
        user.put("sex", "1");
        user.put("birthYear", "1992");
        user.put("height", "165");
        user.put("weight", "52");
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals; onConnected sets its single slot.
        final boolean[] chat = new boolean[1];
        EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
                chat[0] = true;
            }

            @Override
            public void onDisconnected(int error) {
            }
        });

        LoginActivity activity = login(phone, "secret1");
        // Waits for the screen to finish, which the asserts below take as the end of the log-in.
        Host.until(activity::isFinishing, 10000);

        String id = user.getString("id");
        UserInfoEntity saved = UserInfoEntityManager.find();
        assertEquals(id, saved.getId());
        assertEquals("1", saved.getUserType());
        assertEquals("小跑", saved.getNickName());
        assertEquals(id, SPUtils.getValue(app, "login_userId", ""));
        String session = SPUtils.getValue(app, "login_appSessionId", "");
        // The session must be non-empty, and the same value is saved under both keys and in
        // CustomConfig.
        assertFalse(session.isEmpty());
        assertEquals(session, SPUtils.getValue(app, "login_sessionId", ""));
        assertEquals(session, CustomConfig.INSTANCE.getAppSessionId());
        assertEquals(id, CustomConfig.INSTANCE.getUserId());
        // the push alias and the chat log-in
        assertEquals("u" + id, app.getSharedPreferences("jpush_stand_in", 0).getString("alias", ""));
        // The chat log-in may connect after the screen has finished, so it gets its own wait.
        Host.until(() -> chat[0], 5000);
        // A complete profile opens no further screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void incompleteProfileOpensTheProfileForm() throws Exception {
        String phone = newPhone();
        JSONObject user = UserPaths.newPhoneUser(phone, "secret1");

        LoginActivity activity = login(phone, "secret1");
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        Host.until(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImproveUserInfoActivity.class.getName(), next.getComponent().getClassName());
        // The login screen stays open under the profile form.
        assertFalse(activity.isFinishing());
        // logged in all the same: the profile form saves under this session
        assertEquals(user.getString("id"), SPUtils.getValue(app, "login_userId", ""));
    }

    @Test
    public void wrongPasswordAndUnknownPhoneShowTheServerMessage() throws Exception {
        String phone = newPhone();
        UserPaths.newPhoneUser(phone, "secret1");

        LoginActivity activity = login(phone, "secret2");
        // Waits until the wrong-password message is the latest toast.
        Host.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(activity.isFinishing());
        // A refused log-in saves no user.
        assertNull(UserInfoEntityManager.find());

        // A fresh, never-registered phone, typed on a new login screen.
        activity = login(newPhone(), "secret1");
        Host.until(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void inputIsCheckedBeforeAnyRequest() throws Exception {
        // There is no Host.until here: each message must already be the latest toast right after
        // the tap, so validation happens before any request.
        LoginActivity activity = login("", "secret1");
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // No loading dialog means no request was started.
        assertFalse(activity.ifLoadingDialogShowing());
        // Eleven digits, yet still refused by the app's format check.
        activity = login("12345678901", "secret1");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.ifLoadingDialogShowing());
        activity = login(newPhone(), "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.ifLoadingDialogShowing());
    }
}
