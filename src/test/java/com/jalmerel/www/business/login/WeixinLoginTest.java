/*
 * Logs in through the WeChat button, with the login fed by the system properties that
 * Screens.weixinLogin sets. It then checks the local user record, the saved user id and the
 * server-side user in Store. A second test clicks the button with none of those properties set and
 * expects the not-installed message and nothing saved.
 */
package com.jalmerel.www.business.login;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.stub.Store;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.userInfo.ImproveUserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.jalmerel.www.business.login.Screens.toast;
import static com.jalmerel.www.business.login.Screens.weixinLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Log-in with WeChat from the login screen, through the ShareSDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeixinLoginTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Clears the local user so that find() later sees only this test's log-in.
        UserInfoEntityManager.deleteAll();
    }

    @Test
    public void weixinLoginSavesAWechatUserAndUploadsItsProfile() throws Exception {
        // nanoTime makes each run's id unique, so the server sees a new WeChat user every time.
        String unionId = "wxu" + System.nanoTime();
        // weixinLogin passes this value as the openid, which comes back as the union id saved
        // below.
        LoginActivity activity = weixinLogin(unionId, "微信跑者", "http://127.0.0.1:18361/img/avatar/user_head_3.png");

        // a new WeChat user has no body data yet: the profile form opens
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImproveUserInfoActivity.class.getName(), next.getComponent().getClassName());
        UserInfoEntity saved = UserInfoEntityManager.find();
        // A WeChat log-in is saved with userType 4, where the phone log-in saves 1.
        assertEquals("4", saved.getUserType());
        assertEquals(unionId, saved.getWxUnionId());
        assertEquals("微信跑者", saved.getNickName());
        assertEquals(saved.getId(), SPUtils.getValue(RuntimeEnvironment.getApplication(), "login_userId", ""));
        // updateUserInfo gave the stand-in the WeChat name and picture
        JSONObject user = Store.INSTANCE.user(saved.getId());
        assertEquals(unionId, user.getString("wxUnionId"));
        assertEquals("微信跑者", user.getString("nickName"));
        assertEquals("微信跑者", user.getString("wxNickName"));
        // The image name is the icon URL's file name without its .png extension.
        assertEquals("user_head_3", user.getString("imageName"));
    }

    @Test
    public void withoutTheWechatAppTheUserIsTold() throws Exception {
        // Built directly, so no WeChat properties are set; weixinLogin clears them in its finally
        // block.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.login_weChat).performClick();
        toast("未安装微信客户端");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(UserInfoEntityManager.find());
    }
}
