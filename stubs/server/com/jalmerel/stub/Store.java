/*
 * Part of the back-end stand-in: the in-memory users and sessions that every part of it shares.
 * A user is a JSON object with the fields the app's UserInfoEntity reads; each part keeps its own
 * other state in its own class.
 */
package com.jalmerel.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public enum Store {

    INSTANCE;

    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(10001);

    /** A new user with the next id; its userNum (the number friends search for) follows the id. */
    public JSONObject newUser() {
        JSONObject user = new JSONObject();
        String id = String.valueOf(nextUserId.getAndIncrement());
        user.put("id", id);
        user.put("userNum", "8" + id);
        users.put(id, user);
        return user;
    }

    public JSONObject user(String id) {
        return id == null ? null : users.get(id);
    }

    public JSONObject userWhere(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JSONObject user : users.values()) {
            if (value.equals(user.getString(field))) {
                return user;
            }
        }
        return null;
    }

    public List<JSONObject> users() {
        return new ArrayList<>(users.values());
    }

    /** Opens a session for the user, ending the user's earlier ones (one phone per account); its appSessionId. */
    public String openSession(JSONObject user) {
        sessions.values().removeIf(user.getString("id")::equals);
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user.getString("id"));
        return session;
    }

    public JSONObject userOfSession(String appSessionId) {
        return appSessionId == null ? null : user(sessions.get(appSessionId));
    }
}
