/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which can't be had here. Init,
 * the alias and the stopped state are kept (the last two in SharedPreferences, as they outlive a
 * run). A push server can't be had either: while initialised, not stopped and with an alias, one
 * daemon thread polls the back-end stand-in's /push/poll?alias=... (stubs/server PushPaths) at
 * CustomConfig's host, and each queued push reaches the app as the broadcast its receivers listen
 * for: ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE and EXTRA_EXTRA, category the app's package.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.jalmerel.config.CustomConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";
    private static final long POLL_MILLIS = 1000;

    private static final OkHttpClient client = new OkHttpClient();
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "push-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile Context appContext;
    private static boolean debugMode;
    private static ScheduledFuture<?> polling;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * No registration ID is obtained or broadcast here, so ACTION_REGISTRATION_ID never fires,
     * unlike the JPush SDK, which sends it once registered.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        updatePolling();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).commit();
        updatePolling();
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).commit();
        updatePolling();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        prefs(context).edit().putString("alias", alias).commit();
        updatePolling();
        // The callback always gets code 0 and null tags, posted to the main thread without
        // contacting any server. The JPush SDK instead answers only after its server replies and
        // can give a nonzero error code.
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, null));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Polls while initialised, not stopped and with an alias; stops otherwise. */
    private static synchronized void updatePolling() {
        Context context = appContext;
        boolean run = context != null && !isPushStopped(context)
                && !TextUtils.isEmpty(prefs(context).getString("alias", ""));
        if (run && polling == null) {
            polling = worker.scheduleWithFixedDelay(JPushInterface::poll, 0, POLL_MILLIS, TimeUnit.MILLISECONDS);
        } else if (!run && polling != null) {
            polling.cancel(false);
            polling = null;
        }
    }

    private static void poll() {
        final Context context = appContext;
        String alias = prefs(context).getString("alias", "");
        Request request = new Request.Builder()
                .url(CustomConfig.INSTANCE.getHost() + "/push/poll?alias=" + encode(alias)).build();
        try (Response response = client.newCall(request).execute()) {
            final JSONArray pushes = new JSONObject(response.body().string()).optJSONArray("data");
            if (pushes == null || pushes.length() == 0) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                for (int i = 0; i < pushes.length(); i++) {
                    JSONObject push = pushes.optJSONObject(i);
                    if (debugMode) {
                        Log.d(TAG, "push for " + alias + ": " + push);
                    }
                    Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
                    intent.addCategory(context.getPackageName());
                    intent.setPackage(context.getPackageName());
                    intent.putExtra(EXTRA_MESSAGE, push.optString("message"));
                    intent.putExtra(EXTRA_EXTRA, push.optString("extras"));
                    context.sendBroadcast(intent);
                }
            });
        } catch (IOException | JSONException e) {
            Log.w(TAG, "no answer from the push server: " + e);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
