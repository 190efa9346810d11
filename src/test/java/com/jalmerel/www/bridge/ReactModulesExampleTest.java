/*
 * Starts the test host, logs a user in and builds a plain Activity. It then runs
 * ReactModulesExample.callModules against that activity and compares the returned lines, one per
 * module call, with the expected answers.
 */
package com.jalmerel.www.bridge;

import android.app.Activity;

import com.jalmerel.www.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The React Native modules' methods answer through the README's example. */
@RunWith(RobolectricTestRunner.class)
public class ReactModulesExampleTest {

    @Test
    public void eachReactMethodAnswers() throws Exception {
        Host.start();
        // The id is kept because the first expected line echoes it back as the stored login_userId
        // value.
        String userId = Host.login().getString("id");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        List<String> lines = ReactModulesExample.callModules(host);
        // The whole list is compared in order: two key lookups, where the unknown key gives an
        // empty callback, then the online check, then two jumps of which only the discovery-page
        // one sends a broadcast.
        assertEquals(Arrays.asList(
                "UserDefaultManager.getUserDefaults(\"login_userId\") -> callback [" + userId + "]",
                "UserDefaultManager.getUserDefaults(\"no_such_key\") -> callback []",
                "SystemManager.appIsOnLine() -> callback [true]",
                "ViewControllerManager.jumpFrom(\"DiscoveryFragment\", \"StepRankActivity\") -> broadcast "
                        + RNActivityManagerModule.NOTIFY_ACTIVITY_MANAGER_DISCOVERY_RANK,
                "ViewControllerManager.jumpFrom(\"HomeFragment\", \"KinectGameActivity\") -> nothing (only the discovery page jumps)"),
                lines);
    }
}
