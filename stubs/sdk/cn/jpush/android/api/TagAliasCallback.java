/*
 * Stand-in for the JPush SDK (cn.jpush.android.api), which can't be had here: the result of setting
 * an alias (responseCode 0 = set).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
