/*
 * Registers a new phone through RegisterActivity's two fragments, checking each refusal along the
 * way. It then checks the server record, the local user and the saved user id that registration
 * leaves. The other tests cover the code request: the local input checks, an already-known phone,
 * and the 60-second resend countdown. That countdown runs on Robolectric's main-looper clock,
 * while the server keeps its own limit in real time. Codes are read back with UserPaths.codeOf,
 * and server users with Store.INSTANCE.userWhere.
 */
package com.jalmerel.www.business.login.register;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.stub.Store;
import com.jalmerel.stub.UserPaths;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.LoginActivity;
import com.jalmerel.www.business.login.userInfo.ImproveUserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;

import static com.jalmerel.www.business.login.Screens.fragment;
import static com.jalmerel.www.business.login.Screens.tap;
import static com.jalmerel.www.business.login.Screens.toast;
import static com.jalmerel.www.business.login.Screens.text;
import static com.jalmerel.www.business.login.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Registering from the login screen: phone, the code the stand-in sent, the password twice. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static final Random RANDOM = new Random();

    @Before
    public void setUp() throws Exception {
        Host.start();
        UserInfoEntityManager.deleteAll();
    }

    /**
     * Prefix 136 plus an 8-digit number from 10000000 to 99999999; for example, nextInt returning
     * 5 gives 13610000005.
     */
    private static String newPhone() {
        return "136" + (10000000 + RANDOM.nextInt(90000000));
    }

    /**
     * The register link is on the first login view, so there is no login_other click; the recorded
     * intent builds RegisterActivity.
     */
    private static RegisterActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_btn_register).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
    }

    @Test
    public void registerWithTheSentCodeThenCompleteTheProfile() throws Exception {
        String phone = newPhone();
        RegisterActivity activity = openFromLogin();
        View step1 = fragment(activity, VerificationFragment.class);
        type(step1, R.id.et_phone, phone);
        tap(step1, R.id.btn_repeat);
        toast("验证码已发送");
        // Read after the sent toast, so the code exists by then.
        String code = UserPaths.codeOf(phone);

        // a wrong code is refused and the password step stays hidden
        type(step1, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        // The code typed just above always differs from the sent one: it is 000000, or 111111 when
        // 000000 was the code sent.
        tap(step1, R.id.btn_ok);
        toast("验证码不正确");
        // After a refused code, the password fragment is not added at all.
        assertNull(fragment(activity, PasswordFragment.class));

        type(step1, R.id.et_code, code);
        tap(step1, R.id.btn_ok);
        Host.until(() -> fragment(activity, PasswordFragment.class) != null
                && fragment(activity, PasswordFragment.class).isShown(), 10000);
        View step2 = fragment(activity, PasswordFragment.class);
        // the password twice: empty and unequal are refused on the phone
        tap(step2, R.id.btn_ok);
        // With both fields empty, the empty-password message comes first.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.et_pwd, "run2016");
        type(step2, R.id.et_pwd_again, "run2017");
        tap(step2, R.id.btn_ok);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Neither refusal created a server user for this phone.
        assertNull(Store.INSTANCE.userWhere("phone", phone));
        type(step2, R.id.et_pwd_again, "run2016");
        tap(step2, R.id.btn_ok);
        // peek, so the intent stays queued for the assert below.
        Host.until(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);

        assertEquals(ImproveUserInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JSONObject user = Store.INSTANCE.userWhere("phone", phone);
        // Registration creates a phone user with userType 1, the same as the phone log-in test.
        assertEquals("1", user.getString("userType"));
        // The new user is logged in at once: the local record and the saved id both match the
        // server's id.
        assertEquals(user.getString("id"), UserInfoEntityManager.find().getId());
        assertEquals(user.getString("id"),
                SPUtils.getValue(RuntimeEnvironment.getApplication(), "login_userId", ""));
    }

    @Test
    public void noCodeForAMalformedOrKnownPhone() throws Exception {
        View step1 = fragment(openFromLogin(), VerificationFragment.class);
        // An empty phone is refused on the phone, before any request.
        tap(step1, R.id.btn_repeat);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // Ten digits.
        type(step1, R.id.et_phone, "1234567890");
        tap(step1, R.id.btn_repeat);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(UserPaths.codeOf("1234567890"));
        // The button label is unchanged, so no countdown started.
        assertEquals("获取验证码", text(step1, R.id.btn_repeat));

        String phone = newPhone();
        UserPaths.newPhoneUser(phone, "123456");
        type(step1, R.id.et_phone, phone);
        tap(step1, R.id.btn_repeat);
        // The server refuses a phone that is already registered.
        toast("该手机号已注册，请直接登录");
        // No code is recorded for the known phone.
        assertNull(UserPaths.codeOf(phone));
        // the resend button is free again at once
        assertEquals("　重发　", text(step1, R.id.btn_repeat));
    }

    @Test
    public void aNewCodeWaitsSixtySeconds() throws Exception {
        String phone = newPhone();
        View step1 = fragment(openFromLogin(), VerificationFragment.class);
        type(step1, R.id.et_phone, phone);
        tap(step1, R.id.btn_repeat);
        toast("验证码已发送");
        String code = UserPaths.codeOf(phone);
        // The countdown starts as soon as the code is sent.
        assertEquals("60秒后重发", text(step1, R.id.btn_repeat));
        // the screen counts down on the phone's clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // idleFor advances only the looper clock, so 30 of the 60 seconds are left.
        assertEquals("30秒后重发", text(step1, R.id.btn_repeat));
        tap(step1, R.id.btn_repeat);
        // A tap during the countdown is refused on the phone, with the seconds left.
        assertEquals("请30秒后再获取验证码", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After the other 30 seconds, the label goes back to resend.
        assertEquals("　重发　", text(step1, R.id.btn_repeat));
        // the SMS gateway keeps its own 60 s (real time, which has hardly passed): refused, told, free again
        tap(step1, R.id.btn_repeat);
        toast("操作失败，请重试");
        // The refused request leaves the first code in place.
        assertEquals(code, UserPaths.codeOf(phone));
        assertEquals("　重发　", text(step1, R.id.btn_repeat));
    }
}
