/*
 * Part of the back-end stand-in: the push server's side. A part of the stand-in queues a push for a
 * user's alias; the push stand-in in the app (stubs/sdk cn.jpush) fetches its alias's queue from
 * /push/poll and hands each push to the app as JPush's broadcast (message and extras).
 */
package com.jalmerel.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushPaths {

    private static final Map<String, JSONArray> queues = new ConcurrentHashMap<>();

    /** Queues a push: message is the text shown, extras the JSON the app's receiver parses. */
    public static void push(String alias, String message, JSONObject extras) {
        JSONObject item = new JSONObject();
        item.put("message", message);
        item.put("extras", extras.toJSONString());
        queues.computeIfAbsent(alias, a -> new JSONArray()).add(item);
    }

    /** Drops what is queued for the alias, as the push server gives up on a phone that stayed away. */
    public static void drop(String alias) {
        queues.remove(alias);
    }

    static void register(BackendStub stub) {
        stub.route("/push/poll", req -> {
            JSONArray queued = queues.remove(req.get("alias"));
            return queued == null ? new JSONArray() : queued;
        });
    }
}
