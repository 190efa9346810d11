package com.jalmerel.www.bridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.jalmerel.www.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The React Native modules of com.jalmerel.www.bridge, called as a React Native host would call them.
 * The host itself (a JS engine, the bridge) can't run here and nothing in the app registers the
 * modules, so this does its part: it makes the ReactApplicationContext with the screen that shows
 * the React Native view as its current activity, makes each module, calls each @ReactMethod with a
 * callback (as a call from JS does) and prints what comes back: the callback's arguments, or the
 * local broadcast that jumpFrom sends to the Android screens.
 * Run it: mvn -q test -Dtest=ReactModulesExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReactModulesExample {

    @Test
    public void run() throws Exception {
        Host.start();
        Host.login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        for (String line : callModules(host)) {
            System.out.println(line);
        }
    }

    /** Calls each module's @ReactMethod as JS would, on the main thread; returns what came back, a line a call. */
    public static List<String> callModules(Activity host) {
        final List<String> out = new ArrayList<>();
        ReactApplicationContext context = new ReactApplicationContext(host.getApplicationContext());
        context.onResume(host);

        RNSharedPreferenceManagerModule userDefaults = new RNSharedPreferenceManagerModule(context);
        userDefaults.getUserDefaults("login_userId", answer(out, userDefaults.getName() + ".getUserDefaults(\"login_userId\")"));
        userDefaults.getUserDefaults("no_such_key", answer(out, userDefaults.getName() + ".getUserDefaults(\"no_such_key\")"));

        RNSystemManagerModule system = new RNSystemManagerModule(context);
        system.appIsOnLine(answer(out, system.getName() + ".appIsOnLine()"));

        // jumpFrom answers with a local broadcast, which the Android side listens for (delivered on the main looper)
        final RNActivityManagerModule viewControllers = new RNActivityManagerModule(context);
        final String[] call = new String[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                out.add(call[0] + " -> broadcast " + intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(RNActivityManagerModule.NOTIFY_ACTIVITY_MANAGER_DISCOVERY_RANK);
        filter.addAction(RNActivityManagerModule.NOTIFY_ACTIVITY_MANAGER_DISCOVERY_GAME);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(host);
        broadcasts.registerReceiver(receiver, filter);
        String rank = (String) viewControllers.getConstants().get("VIEW_CONTROLLER_RANK");
        String game = (String) viewControllers.getConstants().get("VIEW_CONTROLLER_GAME");
        call[0] = viewControllers.getName() + ".jumpFrom(\"DiscoveryFragment\", \"" + rank + "\")";
        viewControllers.jumpFrom("DiscoveryFragment", rank, null, answer(out, call[0]));
        shadowOf(Looper.getMainLooper()).idle();
        call[0] = viewControllers.getName() + ".jumpFrom(\"HomeFragment\", \"" + game + "\")";
        int before = out.size();
        viewControllers.jumpFrom("HomeFragment", game, null, answer(out, call[0]));
        shadowOf(Looper.getMainLooper()).idle();
        if (out.size() == before) {
            out.add(call[0] + " -> nothing (only the discovery page jumps)");
        }
        broadcasts.unregisterReceiver(receiver);
        return out;
    }

    private static Callback answer(final List<String> out, final String call) {
        return new Callback() {
            @Override
            public void invoke(Object... args) {
                out.add(call + " -> callback " + Arrays.toString(args));
            }
        };
    }
}
