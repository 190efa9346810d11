/*
 * Checks that requests made through the app's HTTP layer hand their outcome to a
 * CommOkhttpCallBack on the main looper. The callback from record() fills the shared answer array:
 * slot 0 gets the ResultEntity or the string "error", and slot 1 gets the looper that ran it. Each
 * test starts the back-end with Host.start, fires a request, then spins the main looper with
 * Host.until. Callbacks posted to the main looper run only while the test idles it.
 */
package com.jalmerel.network;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.NetWorkResultManager;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.Host;
import com.jalmerel.www.net.UserNetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientUtilTest {

    /**
     * JUnit makes a new test instance per test, so both slots start as null in every test; only
     * the callbacks write them.
     */
    private final Object[] answer = new Object[2];

    private <T> CommOkhttpCallBack<T> record() {
        return new CommOkhttpCallBack<T>() {
            @Override
            public void onSuccess(ResultEntity<T> re, int reqCode) {
                answer[0] = re;
                // Keeps the calling looper so a test can assert that the callback ran on the main
                // thread, not on a worker.
                answer[1] = Looper.myLooper();
            }

            @Override
            public void onError() {
                answer[0] = "error";
                // Same record as onSuccess, so a test can tell which path ran and on which looper.
                answer[1] = Looper.myLooper();
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void aNetManagerRequestReachesTheStandInAndItsAnswerTheCallbackOnTheMainThread() throws Exception {
        JSONObject user = Host.login();
        UserNetManager.loadUserInfo(user.getString("id"), this.<Object>record());
        // Host.until fails with "timed out" after 10 s if no callback arrives.
        Host.until(() -> answer[0] != null, 10000);
        assertSame(Looper.getMainLooper(), answer[1]);
        ResultEntity<?> re = (ResultEntity<?>) answer[0];
        assertEquals(200, re.getCode());
        assertEquals(user.getString("nickName"), ((JSONObject) re.getData()).getString("nickName"));
    }

    @Test
    public void aLostSessionLogsOutThroughNetWorkResultManager() throws Exception {
        Host.login();
        final boolean[] loggedOut = new boolean[1];
        NetWorkResultManager.getInstance().setOnLoginOutListener(() -> loggedOut[0] = true);
        // Swaps the session id that the login stored for one the back-end does not know, so the
        // next request comes back as a lost session.
        CustomConfig.INSTANCE.setAppSessionId("no-such-session");
        UserNetManager.loadUserInfo("1", this.<Object>record());
        Host.until(() -> loggedOut[0], 10000);
        // The lost session is seen only through the logout listener; the test expects neither
        // callback to have run by then.
        assertEquals(null, answer[0]);
    }

    @Test
    public void aFailedRequestCallsOnError() throws Exception {
        // Port 1 on the loopback address is expected to refuse the connection, which drives the
        // request into onError with no server reply.
        OkHttpClientUtil.getInstance().doNetWork("http://127.0.0.1:1/none", OkHttpClientUtil.TYPE_POST,
                new HashMap<String, String>(), "", this.<Object>record());
        Host.until(() -> answer[0] != null, 10000);
        assertEquals("error", answer[0]);
        assertSame(Looper.getMainLooper(), answer[1]);
    }
}
