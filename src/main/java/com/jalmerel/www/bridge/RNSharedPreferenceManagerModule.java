/*
 * Exposes a read of stored preferences to JavaScript as the "UserDefaultManager" module.
 * getUserDefaults fetches the string for a key through SPUtils and passes it back to JS through
 * the callback.
 */
package com.jalmerel.www.bridge;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.log.DebugLog;

public class RNSharedPreferenceManagerModule extends ReactContextBaseJavaModule {


    public RNSharedPreferenceManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "UserDefaultManager";
    }

    @ReactMethod
    public void getUserDefaults(String key, Callback callback) {
        // An absent key yields the empty default, so JS cannot tell a missing key from a stored
        // empty value.
        String value = SPUtils.getValue(getReactApplicationContext(), key, "");
        DebugLog.i("getUserDefaults key=" + key + ",value=" + value);
        // The callback is invoked once, with a single string argument.
        callback.invoke(value);
    }
}
