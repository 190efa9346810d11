/*
 * Exposes to JavaScript, as the "SystemManager" module, whether the app points at the production
 * server. It derives this from the debug flag in CustomConfig and returns the answer through a JS
 * callback.
 */
package com.jalmerel.www.bridge;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.www.log.DebugLog;

public class RNSystemManagerModule extends ReactContextBaseJavaModule {

    public RNSystemManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SystemManager";
    }

    /**
     * 判断是否是正式服务器
     * true:正式服务器
     * false:非正式服务器（测试，验证）
     */

    @ReactMethod
    public void appIsOnLine(Callback callback) {
        // Starts as true and flips to false only when CustomConfig reports a debug build, so
        // release builds report true.
        boolean value = true;
        if (CustomConfig.INSTANCE.isDebugVersion()) {
            value = false;
        }

        DebugLog.i("appIsOnLine value=" + value);
        // The callback is invoked once, with a single boolean argument.
        callback.invoke(value);
    }
}
