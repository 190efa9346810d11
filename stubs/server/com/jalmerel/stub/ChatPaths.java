/*
 * Part of the back-end stand-in: the chat server's side, used by the chat stand-in in the app
 * (stubs/sdk com.easemob) to log in the users this stand-in knows and to pass messages between them.
 * Each user has a queue of what came for them: a message ("msg"), or word that a message they sent
 * was fetched ("delivered") or read ("read"); /chat/poll returns and clears it.
 */
package com.jalmerel.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

class ChatPaths {

    /** The service account that feedback goes to (the app's ChatModel.SERVER_CUSTOMER). */
    static final String SERVICE_ACCOUNT = "kf_001";

    private static final Map<String, JSONArray> queues = new HashMap<>();

    static void register(BackendStub stub) {
        stub.route("/chat/login", req -> known(req.get("username"))
                ? new JSONObject() : new BackendStub.Reply(404, "no such chat user", null));
        stub.route("/chat/send", req -> {
            if (!known(req.get("from")) || !known(req.get("to"))) {
                return new BackendStub.Reply(404, "no such chat user", null);
            }
            JSONObject item = item("msg", req.get("from"), req.get("msgId"));
            item.put("text", req.get("text"));
            item.put("time", Long.parseLong(req.get("time")));
            queue(req.get("to"), item);
            return new JSONObject();
        });
        stub.route("/chat/ack", req -> {
            queue(req.get("to"), item("read", req.get("from"), req.get("msgId")));
            return new JSONObject();
        });
        stub.route("/chat/poll", req -> {
            String user = req.get("user");
            JSONArray taken;
            synchronized (queues) {
                taken = queues.remove(user);
            }
            if (taken == null) {
                return new JSONArray();
            }
            for (int i = 0; i < taken.size(); i++) {
                JSONObject item = taken.getJSONObject(i);
                if ("msg".equals(item.getString("kind"))) {
                    queue(item.getString("from"), item("delivered", user, item.getString("msgId")));
                }
            }
            return taken;
        });
    }

    private static boolean known(String userId) {
        return SERVICE_ACCOUNT.equals(userId) || Store.INSTANCE.user(userId) != null;
    }

    private static JSONObject item(String kind, String from, String msgId) {
        JSONObject item = new JSONObject();
        item.put("kind", kind);
        item.put("from", from);
        item.put("msgId", msgId);
        return item;
    }

    private static void queue(String userId, JSONObject item) {
        synchronized (queues) {
            queues.computeIfAbsent(userId, u -> new JSONArray()).add(item);
        }
    }
}
