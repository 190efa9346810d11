/*
 * Exposes a React Native module, named "ViewControllerManager" to JavaScript, that lets the JS
 * side ask for native navigation and lets native code push events back. getConstants hands JS the
 * screen-name strings it should pass as the target. jumpFrom maps a request coming from
 * "DiscoveryFragment" to a local broadcast whose action names the target, leaving the actual
 * screen switch to whatever receiver listens for it. sendMsgToRn goes the other way, emitting an
 * int to JS as an "AndroidToRNMessage" event; both directions use the stored
 * ReactApplicationContext.
 */
package com.jalmerel.www.bridge;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jalmerel.www.log.DebugLog;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class RNActivityManagerModule extends ReactContextBaseJavaModule {

    /**
     * Broadcast actions, one per target screen; a receiver must register for exactly these strings
     * through LocalBroadcastManager to see the jump requests.
     */
    public static final String NOTIFY_ACTIVITY_MANAGER_DISCOVERY_GAME = "NOTIFY_ACTIVITY_MANAGER_DISCOVERY_GAME";
    public static final String NOTIFY_ACTIVITY_MANAGER_DISCOVERY_RANK = "NOTIFY_ACTIVITY_MANAGER_DISCOVERY_RANK";
    public static final String NOTIFY_ACTIVITY_MANAGER_DISCOVERY_AKWEB = "NOTIFY_ACTIVITY_MANAGER_DISCOVERY_AKWEB";
    public static final String NOTIFY_ACTIVITY_MANAGER_DISCOVERY_SOCIAL = "NOTIFY_ACTIVITY_MANAGER_DISCOVERY_SOCIAL";
    public static final String NOTIFY_ACTIVITY_MANAGER_DISCOVERY_ACTION = "NOTIFY_ACTIVITY_MANAGER_DISCOVERY_ACTION";
    public static final String NOTIFY_ACTIVITY_MANAGER_DISCOVERY_HOTRUNNING = "NOTIFY_ACTIVITY_MANAGER_DISCOVERY_HOTRUNNING";
    public static final String NOTIFY_ACTIVITY_MANAGER_DISCOVERY_GOLDMALL = "NOTIFY_ACTIVITY_MANAGER_DISCOVERY_GOLDMALL";

    /**
     * Kept so sendBroadcast can reach LocalBroadcastManager and sendMsgToRn can reach the JS event
     * emitter.
     */
    private ReactApplicationContext mContext;

    public RNActivityManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this string, not by the Java class name.
        return "ViewControllerManager";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Both web-view keys map to "AKWebViewActivity", so JS using either one ends up in the
        // same AKWEB broadcast in jumpFrom.
        final Map<String, Object> constants = new HashMap<>();
        constants.put("VIEW_CONTROLLER_DISCOVERY", "DiscoveryFragment");
        constants.put("VIEW_CONTROLLER_WEB_VIEW", "AKWebViewActivity");
        constants.put("VIEW_CONTROLLER_WEB_VIEW_NAVI", "AKWebViewActivity");
        constants.put("VIEW_CONTROLLER_RANK", "StepRankActivity");
        constants.put("VIEW_CONTROLLER_GAME", "KinectGameActivity");
        constants.put("VIEW_CONTROLLER_SOCIAL", "SocialActivity");
        constants.put("VIEW_CONTROLLER_ACTION", "ActionActivity");
        constants.put("VIEW_CONTROLLER_HOTRUNNING", "HotRunningActivity");
        constants.put("VIEW_CONTROLLER_GOLDMALL", "GoldMallActivity");
        return constants;
    }

    @ReactMethod
    public void jumpFrom(String sign, String whichViewController, ReadableMap params, Callback callback) {
        DebugLog.i("jumpFrom from=" + sign + ",to=" + whichViewController + ",params=" + params);
        // The sender check ignores case, so "discoveryfragment" also passes; any other sender does
        // nothing, and a null sign throws a NullPointerException.
        if (sign.equalsIgnoreCase("DiscoveryFragment")) {
            // The string switch is case-sensitive and an unknown name matches no case, so no
            // broadcast goes out; for example "StepRankActivity" sends
            // NOTIFY_ACTIVITY_MANAGER_DISCOVERY_RANK, while "steprankactivity" sends nothing.
            switch (whichViewController) {
                case "KinectGameActivity":
                    sendBroadcast(NOTIFY_ACTIVITY_MANAGER_DISCOVERY_GAME);
                    break;

                case "StepRankActivity":
                    sendBroadcast(NOTIFY_ACTIVITY_MANAGER_DISCOVERY_RANK);
                    break;

                case "AKWebViewActivity":
                    sendBroadcast(NOTIFY_ACTIVITY_MANAGER_DISCOVERY_AKWEB);
                    break;

                case "SocialActivity":
                    sendBroadcast(NOTIFY_ACTIVITY_MANAGER_DISCOVERY_SOCIAL);
                    break;

                case "ActionActivity":
                    sendBroadcast(NOTIFY_ACTIVITY_MANAGER_DISCOVERY_ACTION);
                    break;

                case "HotRunningActivity":
                    sendBroadcast(NOTIFY_ACTIVITY_MANAGER_DISCOVERY_HOTRUNNING);
                    break;

                case "GoldMallActivity":
                    sendBroadcast(NOTIFY_ACTIVITY_MANAGER_DISCOVERY_GOLDMALL);
                    break;
            }
        }
    }

    /**
     * The intent carries only the action, with no extras, and LocalBroadcastManager delivers it
     * inside this app process only.
     */
    private void sendBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * send data to rn
     */
    public void sendMsgToRn(int data) {
        // JS must subscribe under the event name "AndroidToRNMessage" to receive the int.
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("AndroidToRNMessage", data);
    }
}
