/*
 * Resets a password through ForgetActivity's two fragments: first a phone-and-code step, then a
 * new-password step. Afterwards Screens.login checks that the old password is refused and the new
 * one logs in. The code the server sent is read back with UserPaths.codeOf. The second test shows
 * that an unregistered phone gets no code.
 */
package com.jalmerel.www.business.login.forget;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.stub.UserPaths;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

import static com.jalmerel.www.business.login.Screens.fragment;
import static com.jalmerel.www.business.login.Screens.login;
import static com.jalmerel.www.business.login.Screens.tap;
import static com.jalmerel.www.business.login.Screens.toast;
import static com.jalmerel.www.business.login.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A forgotten password, reset from the login screen with the code the stand-in sent. */
@RunWith(RobolectricTestRunner.class)
public class ForgetActivityTest {

    private static final Random RANDOM = new Random();

    @Before
    public void setUp() throws Exception {
        Host.start();
        UserInfoEntityManager.deleteAll();
    }

    /**
     * Robolectric records a started intent rather than opening the screen. So the intent is taken
     * from the login screen and ForgetActivity is built from it. login_other is clicked first, as
     * in Screens.login, before the forgot-password link.
     */
    private static ForgetActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_other).performClick();
        login.findViewById(R.id.tv_forgetPWD).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ForgetActivity.class, next).setup().get();
    }

    @Test
    public void theNewPasswordLogsInAndTheOldDoesNot() throws Exception {
        // Same 11-digit scheme as newPhone in the login test, here with the prefix 135.
        String phone = "135" + (10000000 + RANDOM.nextInt(90000000));
        // A complete profile, so the final log-in finishes the screen instead of opening the
        // profile form.
        JSONObject user = UserPaths.newPhoneUser(phone, "old123");
        user.put("nickName", "忘记");
        user.put("sex", "0");
        user.put("birthYear", "1988");
        user.put("height", "180");
        user.put("weight", "75");

        ForgetActivity activity = openFromLogin();
        View step1 = fragment(activity, VerificationFragment.class);
        type(step1, R.id.et_phone, phone);
        // btn_repeat requests the code; the sent toast is awaited before the code is read back.
        tap(step1, R.id.btn_repeat);
        toast("验证码已发送");
        type(step1, R.id.et_code, UserPaths.codeOf(phone));
        tap(step1, R.id.btn_ok);
        // The password step counts only once its fragment exists and its view is shown.
        Host.until(() -> fragment(activity, PasswordFragment.class) != null
                && fragment(activity, PasswordFragment.class).isShown(), 10000);
        View step2 = fragment(activity, PasswordFragment.class);
        type(step2, R.id.et_pwd, "new456");
        type(step2, R.id.et_pwd_again, "new456");
        tap(step2, R.id.btn_ok);
        toast("密码已重置，请用新密码登录");
        // The screen closes itself after the reset.
        Host.until(activity::isFinishing, 1000);

        LoginActivity old = login(phone, "old123");
        toast("密码错误");
        assertFalse(old.isFinishing());
        LoginActivity renewed = login(phone, "new456");
        Host.until(renewed::isFinishing, 10000);
        // The new password logs in the same server user that was created with the old one.
        assertEquals(user.getString("id"), UserInfoEntityManager.find().getId());
    }

    @Test
    public void unknownPhoneGetsNoCode() throws Exception {
        String phone = "135" + (10000000 + RANDOM.nextInt(90000000));
        View step1 = fragment(openFromLogin(), VerificationFragment.class);
        type(step1, R.id.et_phone, phone);
        tap(step1, R.id.btn_repeat);
        toast("该手机号尚未注册");
        // codeOf gives null because no code was sent for this phone.
        assertNull(UserPaths.codeOf(phone));
    }
}
