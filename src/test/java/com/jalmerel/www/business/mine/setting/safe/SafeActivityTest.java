/*
 * Drives the account safety screen under Robolectric against the local back end that Host starts,
 * and checks both the screen and the server's store after each action. Each test logs in by WeChat
 * or by phone, reaches SafeActivity through openSafe, then taps rows and follows the started
 * screens or dialogs by hand, because Robolectric records started activities instead of running
 * them. The WeChat identity is passed through the sharesdk.wechat.* system properties, which
 * tearDown clears after every test. assertLoggedOut holds the checks shared by the explicit
 * log-out and by the session ended from another phone.
 */
package com.jalmerel.www.business.mine.setting.safe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.ImageURLEntity;
import com.jalmerel.db.base.model.ImageURLEntityManager;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.stub.Store;
import com.jalmerel.stub.UserPaths;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.discovery.Backend;
import com.jalmerel.www.business.MainActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.bindPhone.BindPhoneActivity;
import com.jalmerel.www.business.login.register.PasswordFragment;
import com.jalmerel.www.business.login.register.VerificationFragment;
import com.jalmerel.www.business.mine.setting.SettingActivity;
import com.jalmerel.www.net.UserNetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import static com.jalmerel.www.business.login.Screens.fragment;
import static com.jalmerel.www.business.login.Screens.tap;
import static com.jalmerel.www.business.login.Screens.toast;
import static com.jalmerel.www.business.login.Screens.text;
import static com.jalmerel.www.business.login.Screens.type;
import static com.jalmerel.www.business.login.Screens.weixinLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account safety (settings → 账号安全): bind a phone, bind WeChat, log out; a log-in on another phone logs out. */
@RunWith(RobolectricTestRunner.class)
public class SafeActivityTest {

    /**
     * Source of the eight-digit phone suffix, so separate runs are unlikely to bind the same phone
     * number.
     */
    private static final Random RANDOM = new Random();
    /**
     * Avatar URL on a loopback host, given as the WeChat icon in every WeChat login here.
     */
    private static final String ICON = "http://127.0.0.1:18361/img/avatar/user_head_7.png";
    /**
     * Application context, needed for the SPUtils reads in assertLoggedOut.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
        // Removing every stored user row means UserInfoEntityManager.find() later returns only the
        // user this test logged in.
        UserInfoEntityManager.deleteAll();
    }

    @After
    public void tearDown() {
        // Clearing these after every test keeps one test's WeChat openid, icon or nickname from
        // being seen by a later test that never sets them.
        System.clearProperty("sharesdk.wechat.openid");
        System.clearProperty("sharesdk.wechat.icon");
        System.clearProperty("sharesdk.wechat.nickname");
    }

    /** Settings, then its 账号安全 row. */
    private static SafeActivity openSafe() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_safe).performClick();
        // The row click only records the started intent; building SafeActivity from that intent
        // keeps any extras SettingActivity put in it.
        Intent next = shadowOf(setting).getNextStartedActivity();
        return Robolectric.buildActivity(SafeActivity.class, next).setup().get();
    }

    @Test
    public void bindAPhoneToAWechatAccount() throws Exception {
        // A nanoTime-based openid makes the back end see a new WeChat user, who has no phone yet,
        // hence "未绑定".
        weixinLogin("wxo" + System.nanoTime(), "微信用户", ICON);
        String userId = UserInfoEntityManager.find().getId();
        SafeActivity safe = openSafe();
        assertEquals("未绑定", text(safe.getWindow().getDecorView(), R.id.tv_bindingState));

        safe.findViewById(R.id.rl_bindingPhone).performClick();
        // The bind screen is started for a result; its request is kept so the result can be handed
        // back to SafeActivity later.
        ShadowActivity.IntentForResult asked = shadowOf(safe).getNextStartedActivityForResult();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, asked.intent).setup().get();
        // 10000000 + nextInt(90000000) always has eight digits (10000000 to 99999999); for
        // example, nextInt returning 12345 gives the phone "13210012345".
        String phone = "132" + (10000000 + RANDOM.nextInt(90000000));
        View step1 = fragment(bind, VerificationFragment.class);
        type(step1, R.id.et_phone, phone);
        tap(step1, R.id.btn_repeat);
        // The toast shows the code request was answered before the code issued for this phone is
        // typed in.
        toast("验证码已发送");
        type(step1, R.id.et_code, UserPaths.codeOf(phone));
        tap(step1, R.id.btn_ok);
        // The password step replaces the verification step only after the server replies, so the
        // test polls for PasswordFragment for up to ten seconds.
        Host.until(() -> fragment(bind, PasswordFragment.class) != null, 10000);
        View step2 = fragment(bind, PasswordFragment.class);
        assertEquals("绑定", text(step2, R.id.btn_ok));
        type(step2, R.id.et_pwd, "bind01");
        type(step2, R.id.et_pwd_again, "bind01");
        tap(step2, R.id.btn_ok);
        // The bind screen's result code and intent are read only once it is finishing.
        Host.until(bind::isFinishing, 10000);

        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // Robolectric does not pass results between activities, so the bind screen's result is
        // delivered to SafeActivity by hand; the binding state row should then show the phone.
        shadowOf(safe).receiveResult(asked.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals(phone, text(safe.getWindow().getDecorView(), R.id.tv_bindingState));
        assertEquals(phone, UserInfoEntityManager.find().getPhone());
        // The server finds the phone under the WeChat user's id, so the phone joined that account
        // and did not create a new one.
        assertEquals(userId, Store.INSTANCE.userWhere("phone", phone).getString("id"));
    }

    @Test
    public void bindWechatToAPhoneAccount() throws Exception {
        JSONObject user = Host.login();
        SafeActivity safe = openSafe();
        View screen = safe.getWindow().getDecorView();
        // A phone account with no WeChat binding shows the WeChat binding state row.
        assertTrue(screen.findViewById(R.id.tv_bindingState_sso).isShown());

        String unionId = "wxo" + System.nanoTime();
        // The properties must be set before the click, because the WeChat login started by the
        // click takes its identity from them.
        System.setProperty("sharesdk.wechat.openid", unionId);
        System.setProperty("sharesdk.wechat.nickname", "绑定的微信");
        System.setProperty("sharesdk.wechat.icon", ICON);
        safe.findViewById(R.id.rl_ssoParent).performClick();
        // Binding ends after a server reply; the nickname view becoming visible marks that the
        // reply was handled.
        Host.until(() -> screen.findViewById(R.id.tv_ssoNickname).isShown(), 10000);

        assertEquals("绑定的微信", text(screen, R.id.tv_ssoNickname));
        assertEquals("绑定的微信", UserInfoEntityManager.find().getWxNickName());
        assertEquals(unionId, Store.INSTANCE.user(user.getString("id")).getString("wxUnionId"));
    }

    @Test
    public void wechatOfAnotherAccountMovesOnlyWhenConfirmed() throws Exception {
        String unionId = "wxo" + System.nanoTime();
        // The openid first becomes its own WeChat account; its local row is then deleted and a
        // phone account logs in, so the server holds two accounts and the WeChat id belongs to the
        // first one.
        weixinLogin(unionId, "旧账号的微信", ICON);
        String wechatUserId = UserInfoEntityManager.find().getId();
        UserInfoEntityManager.deleteAll();
        JSONObject user = Host.login();

        SafeActivity safe = openSafe();
        System.setProperty("sharesdk.wechat.openid", unionId);
        System.setProperty("sharesdk.wechat.nickname", "旧账号的微信");
        System.setProperty("sharesdk.wechat.icon", ICON);
        safe.findViewById(R.id.rl_ssoParent).performClick();
        // The conflict is asked through a dialog that appears only after the server replies, so
        // the test waits until it is showing and has its confirm button.
        Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null, 10000);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals("该微信号已绑定其他账号，是否改为绑定当前账号？", text(asked.getWindow().getDecorView(), R.id.tv_content));
        // Before confirmation nothing has moved: the old account still owns the WeChat id.
        assertEquals(unionId, Store.INSTANCE.user(wechatUserId).getString("wxUnionId"));

        asked.findViewById(R.id.tv_ok).performClick();
        Host.until(() -> safe.findViewById(R.id.tv_ssoNickname).isShown(), 10000);
        assertEquals(unionId, Store.INSTANCE.user(user.getString("id")).getString("wxUnionId"));
        // Confirming moves the id: the current account gets it and the old account's wxUnionId
        // becomes null.
        assertNull(Store.INSTANCE.user(wechatUserId).getString("wxUnionId"));
    }

    @Test
    public void logOutClearsEverythingAndStartsTheLaunchScreen() throws Exception {
        Host.login();
        // A stored image row lets the test see that log-out also empties the ImageURLEntity table.
        ImageURLEntityManager.inserOrReplace(new ImageURLEntity(null, "http://127.0.0.1/a.png"));
        SafeActivity safe = openSafe();

        safe.findViewById(R.id.btn_outLogin).performClick();
        // The confirmation dialog is taken at once without waiting, because log-out asks before
        // any server call.
        Dialog asked = ShadowDialog.getLatestDialog();
        asked.findViewById(R.id.tv_ok).performClick();

        assertLoggedOut(safe);
        // a screen still open (the Mine tab) asks once more and is refused: nobody is logged out again
        UserNetManager.queryTotalData("", null);
        // Idling 1.5 s lets the reply arrive; neither the expiry toast nor a second start of the
        // launch screen may follow, since assertLoggedOut already consumed the first.
        Host.idleFor(1500);
        assertFalse(ShadowToast.showedToast("登录已失效，请重新登录"));
        assertNull(shadowOf(safe).getNextStartedActivity());
    }

    @Test
    public void aLoginOnAnotherPhoneLogsOut() throws Exception {
        JSONObject user = Host.login();
        SafeActivity safe = openSafe();
        // the same account logs in on another phone, which ends this phone's session
        Backend.post(null, UserNetManager.NET_USER_PHONE_LOGIN, "phone", user.getString("phone"), "password", Host.PASSWORD);

        // Any WeChat click now reaches the server with the ended session; the reply shows the
        // expiry toast and logs this phone out.
        System.setProperty("sharesdk.wechat.openid", "wxo" + System.nanoTime());
        System.setProperty("sharesdk.wechat.icon", ICON);
        safe.findViewById(R.id.rl_ssoParent).performClick();
        Host.until(() -> ShadowToast.showedToast("登录已失效，请重新登录"), 10000);

        assertLoggedOut(safe);
    }

    private void assertLoggedOut(SafeActivity safe) {
        // The default "x" differs from "", so these pass only if log-out saved empty strings under
        // these keys; a removed key would return "x".
        assertEquals("", SPUtils.getValue(app, "login_userId", "x"));
        assertEquals("", SPUtils.getValue(app, "login_appSessionId", "x"));
        assertEquals("", SPUtils.getValue(app, "login_sessionId", "x"));
        assertEquals("", CustomConfig.INSTANCE.getUserId());
        assertEquals("", CustomConfig.INSTANCE.getAppSessionId());
        assertNull(UserInfoEntityManager.find());
        assertNull(ImageURLEntityManager.find());
        // Log-out ends by starting MainActivity; this consumes that started intent.
        Intent launch = shadowOf(safe).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    }
}
