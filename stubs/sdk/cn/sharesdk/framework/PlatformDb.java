/*
 * Stand-in for ShareSDK (cn.sharesdk.framework): what a platform keeps of the account that signed
 * in (its ids by name, its nickname and picture).
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    final Map<String, String> values = new HashMap<>();

    /** A value of the signed-in account ("openid", "unionid"...), or null. */
    public String get(String key) {
        return values.get(key);
    }

    public String getUserName() {
        return values.get("nickname");
    }

    public String getUserIcon() {
        return values.get("icon");
    }
}
