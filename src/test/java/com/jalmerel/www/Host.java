package com.jalmerel.www;

import android.bluetooth.BluetoothAdapter;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.MapsInitializer;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.stub.BackendStub;
import com.jalmerel.stub.UserPaths;
import com.jalmerel.www.business.login.ILoginModel;
import com.jalmerel.www.business.login.LoginModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone does for the app under Robolectric (which binds the app's real services, as the
 * pom's robolectric.bindRealServices asks): the back-end stand-in is up (start()), a user can log
 * in (login()), and the main looper runs while a test waits (until(), idleFor()).
 */
public class Host {

    public static final String PASSWORD = "123456";
    private static final Random RANDOM = new Random();

    /**
     * Starts the back-end stand-in, turns the phone's Bluetooth on, mounts its storage, keeps the map
     * SDK offline and delivers what the start-up asked for (the service binds).
     */
    public static void start() throws Exception {
        BackendStub.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // a phone's storage is mounted (BusinessConfig.IMAGE_PATH is read once, from the first test that needs it)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the AMap map SDK would ask its maker's servers for its key and tiles: no network here
        MapsInitializer.setNetworkEnable(false);
        shadowOf(Looper.getMainLooper()).idle();
        // screens lay out at once (the shoe tests pause frames: ShoeHost)
        ShadowChoreographer.setPaused(false);
    }

    /**
     * A new user with a complete profile in the back-end stand-in, logged in through the app's own
     * LoginModel as the login screen does; returns the stand-in's record of the user.
     */
    public static JSONObject login() throws Exception {
        String phone = "139" + (10000000 + RANDOM.nextInt(90000000));
        JSONObject user = UserPaths.newPhoneUser(phone, PASSWORD);
        user.put("nickName", "跑者" + user.getString("id"));
        user.put("sex", "0");
        user.put("birthYear", "1990");
        user.put("height", "175");
        user.put("weight", "65");
        loginAs(user);
        return user;
    }

    /** Logs in as a user the stand-in knows (phone and PASSWORD) through the app's own LoginModel. */
    public static void loginAs(JSONObject user) throws Exception {
        UserInfoEntityManager.deleteAll(); // as logout does: the app keeps one user
        final boolean[] done = new boolean[2];
        LoginModel model = new LoginModel(RuntimeEnvironment.getApplication(), new ILoginModel() {
            @Override
            public void loginSuccess(LoginModel m) {
                done[0] = done[1] = true;
            }

            @Override
            public void loginFail(LoginModel m) {
                done[0] = true;
            }
        });
        model.setPhone(user.getString("phone"));
        model.setPassword(PASSWORD);
        model.login();
        until(() -> done[0], 10000);
        assertTrue("login failed: " + model.getErrMsg(), done[1]);
    }

    /** Runs the main looper until cond holds; fails after timeoutMs. */
    public static void until(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for ms, letting answers of the stand-ins arrive. */
    public static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
