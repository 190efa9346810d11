package com.jalmerel.www.business.mine;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.util.BaseDBTool;
import com.jalmerel.stub.Store;
import com.jalmerel.stub.UserPaths;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.login.ILoginModel;
import com.jalmerel.www.business.login.LoginModel;

import org.robolectric.RuntimeEnvironment;

import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertTrue;

/**
 * What the mine tests need beside Host: a phone used by one user at a time (the local data of the
 * last user cleared, as the app's logout does), logging in again as a user made earlier, and the
 * other user's side of a chat (sent through the chat relay as that user).
 */
public class MineHost {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Random RANDOM = new Random();

    /** A new user logged in on a phone with no local data of another user. */
    public static JSONObject newUser() throws Exception {
        BaseDBTool.INSTANCE.deleteAllData();
        return Host.login();
    }

    /** Logs in again as user (made by Host.login), after clearing the last user's local data. */
    public static void loginAs(JSONObject user) throws Exception {
        BaseDBTool.INSTANCE.deleteAllData();
        Host.loginAs(user);
    }

    /**
     * A new user who signed in with WeChat (no phone, no password) on a phone with no local data of
     * another user; returns the stand-in's record of the user.
     */
    public static JSONObject newWechatUser(String nickName) throws Exception {
        BaseDBTool.INSTANCE.deleteAllData();
        final String unionId = "union" + RANDOM.nextInt(1000000000);
        final boolean[] done = new boolean[1];
        LoginModel model = new LoginModel(RuntimeEnvironment.getApplication(), new ILoginModel() {
            @Override
            public void loginSuccess(LoginModel m) {
                done[0] = true;
            }

            @Override
            public void loginFail(LoginModel m) {
                // a new WeChat user's profile is not complete yet: logged in all the same
                done[0] = true;
            }
        });
        model.setWxUnionId(unionId);
        model.setWxOpenId("open" + unionId);
        model.setWxNickName(nickName);
        model.setWxHeadUrl("");
        model.weixinLogin();
        Host.until(() -> done[0], 10000);
        JSONObject user = Store.INSTANCE.userWhere("wxUnionId", unionId);
        assertTrue("WeChat login failed", user != null && user.getString("id").equals(CustomConfig.INSTANCE.getUserId()));
        return user;
    }

    /** A user in the back-end stand-in (not logged in) with this nickname and a complete profile. */
    public static JSONObject user(String nickName) {
        JSONObject user = UserPaths.newPhoneUser("138" + (10000000 + RANDOM.nextInt(90000000)), Host.PASSWORD);
        user.put("nickName", nickName);
        user.put("sex", "1");
        user.put("birthYear", "1992");
        user.put("height", "165");
        user.put("weight", "50");
        return user;
    }

    /** A text from one chat user to another, sent through the chat relay as the sender's client does. */
    public static void chat(String from, String to, String text) throws Exception {
        FormBody form = new FormBody.Builder().add("from", from).add("to", to)
                .add("msgId", "t" + System.nanoTime()).add("text", text)
                .add("time", String.valueOf(System.currentTimeMillis())).build();
        try (Response response = client.newCall(new Request.Builder()
                .url(CustomConfig.INSTANCE.getHost() + "/chat/send").post(form).build()).execute()) {
            assertTrue(response.body().string().contains("\"code\":200"));
        }
    }
}
