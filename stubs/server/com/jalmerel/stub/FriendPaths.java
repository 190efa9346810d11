/*
 * Part of the back-end stand-in: the friend, message and phone-check paths (/friend/*, /notification/*, /compatible/*)
 * and the user's totals (/user/queryTotalData.htm), the users' QR code pictures (/img/qrcode/{id}.png, each
 * user's qrCodeUrl2) and the use-guide page. It keeps the friend lists, the pending friend requests, the
 * pushes sent to each user (for /notification/pullMsg.htm) and each user's day totals.
 *
 * Pushes go to the user's alias, the Store user's "jPushAlias" (the field JPushManager.setJPushAlias reads), with the
 * extras the app's JPushMessageReceiver parses:
 *   addFriend            {"code":2001,"timestamp":ms,"msgId":"..","userId":fromUserId}
 *   chattingNotification {"code":4001,"timestamp":ms,"msgId":"..","fromUserId":fromUserId}
 */
package com.jalmerel.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FriendPaths {

    public static final int CODE_FRIEND_NEW_JOIN = 2001;
    public static final int CODE_CHAT = 4001;
    /** The users' QR code pictures: QR_CODE_PATH + id + ".png" */
    public static final String QR_CODE_PATH = "/img/qrcode/";

    /** userId -> the friends' ids */
    private static final Map<String, Set<String>> friends = new ConcurrentHashMap<>();
    /** userId -> (requesting userId -> request {userId, sayHello, timestamp}) */
    private static final Map<String, Map<String, JSONObject>> requests = new ConcurrentHashMap<>();
    /** userId -> the pushes sent to the user {msgId, code, timestamp, msg, other} */
    private static final Map<String, List<JSONObject>> sent = new ConcurrentHashMap<>();
    /** userId -> (yyyy-MM-dd -> {stepNum, mileage, calorie}) */
    private static final Map<String, Map<String, JSONObject>> days = new ConcurrentHashMap<>();
    private static final AtomicLong nextMsgId = new AtomicLong(1);

    static void register(BackendStub stub) {
        // the About screen's use guide (use_guide_url in strings_mine.xml)
        stub.page("/app-pages/use-guide.htm", "使用指南");

        // each user's QR code picture (the user's qrCodeUrl2): what a friend scans to add the user
        stub.route(QR_CODE_PATH, req -> {
            JSONObject user = Store.INSTANCE.user(req.tail(QR_CODE_PATH));
            if (user == null) {
                return new BackendStub.Reply(1001, "user not found", null);
            }
            JSONObject code = new JSONObject(true);
            code.put("type", "1001");
            code.put("userNum", user.getString("userNum"));
            return new BackendStub.Raw(qrCode(code.toJSONString()), "image/png");
        });

        stub.routeUser("/friend/loadMyFriendList.htm", req -> {
            JSONArray list = new JSONArray();
            for (String id : friendsOf(req.user().getString("id"))) {
                JSONObject friend = Store.INSTANCE.user(id);
                if (friend != null) {
                    list.add(friendRow(friend));
                }
            }
            return list;
        });

        stub.routeUser("/friend/search.htm", req -> {
            String s = req.get("searchStr").trim();
            JSONArray found = new JSONArray();
            for (JSONObject user : Store.INSTANCE.users()) {
                if (!s.isEmpty() && (s.equals(user.getString("userNum")) || s.equals(user.getString("phone"))
                        || s.equals(user.getString("nickName")))) {
                    found.add(friendRow(user));
                }
            }
            return found;
        });

        stub.routeUser("/friend/addFriend.htm", req -> {
            JSONObject me = req.user();
            JSONObject to = Store.INSTANCE.user(req.get("toUserId"));
            if (to == null) {
                to = Store.INSTANCE.userWhere("userNum", req.get("toUserNum"));
            }
            if (to == null) {
                return new BackendStub.Reply(1001, "user not found", null);
            }
            String myId = me.getString("id");
            String toId = to.getString("id");
            if (myId.equals(toId)) {
                return new BackendStub.Reply(1002, "can not add yourself", null);
            }
            if (friendsOf(myId).contains(toId)) {
                return new BackendStub.Reply(1003, "already friends", null);
            }
            JSONObject request = new JSONObject();
            request.put("userId", myId);
            request.put("sayHello", req.get("sayHello"));
            request.put("timestamp", System.currentTimeMillis());
            requests.computeIfAbsent(toId, k -> new ConcurrentHashMap<>()).put(myId, request);

            JSONObject other = new JSONObject();
            other.put("userId", Integer.parseInt(myId));
            push(to, CODE_FRIEND_NEW_JOIN, text(me.getString("nickName")) + "请求添加你为好友", other);
            return null;
        });

        stub.routeUser("/friend/newFriend.htm", req -> {
            long since = parseLong(req.get("timestamp"));
            JSONArray list = new JSONArray();
            Map<String, JSONObject> mine = requests.get(req.user().getString("id"));
            if (mine != null) {
                for (JSONObject request : mine.values()) {
                    JSONObject from = Store.INSTANCE.user(request.getString("userId"));
                    if (from == null || request.getLongValue("timestamp") <= since) {
                        continue;
                    }
                    JSONObject row = new JSONObject();
                    row.put("userId", from.getString("id"));
                    row.put("imageUrl", text(from.getString("imageUrl")));
                    row.put("nickName", text(from.getString("nickName")));
                    row.put("sayHello", text(request.getString("sayHello")));
                    list.add(row);
                }
            }
            JSONObject data = new JSONObject();
            data.put("newFriendList", list);
            return data;
        });

        stub.routeUser("/friend/audit.htm", req -> {
            String myId = req.user().getString("id");
            String fromId = req.get("toUserId");
            Map<String, JSONObject> mine = requests.get(myId);
            if (mine == null || mine.remove(fromId) == null) {
                return new BackendStub.Reply(1004, "no such friend request", null);
            }
            if ("true".equals(req.get("audit"))) {
                friendsOf(myId).add(fromId);
                friendsOf(fromId).add(myId);
                // 对方也向我发过的请求一并了结
                Map<String, JSONObject> theirs = requests.get(fromId);
                if (theirs != null) {
                    theirs.remove(myId);
                }
            }
            return null;
        });

        stub.routeUser("/friend/deleteFriend.htm", req -> {
            String myId = req.user().getString("id");
            String toId = req.get("toUserId");
            if (!friendsOf(myId).remove(toId)) {
                return new BackendStub.Reply(1005, "not a friend", null);
            }
            friendsOf(toId).remove(myId);
            return null;
        });

        stub.routeUser("/friend/chattingNotification.htm", req -> {
            JSONObject me = req.user();
            JSONObject to = Store.INSTANCE.user(req.get("toUserId"));
            if (to == null) {
                return new BackendStub.Reply(1001, "user not found", null);
            }
            JSONObject other = new JSONObject();
            other.put("fromUserId", Integer.parseInt(me.getString("id")));
            push(to, CODE_CHAT, text(me.getString("nickName")) + "：" + req.get("msg"), other);
            return null;
        });

        stub.routeUser("/notification/pullMsg.htm", req -> {
            long since = parseLong(req.get("timestamp"));
            JSONArray list = new JSONArray();
            List<JSONObject> mine = sent.get(req.user().getString("id"));
            if (mine != null) {
                synchronized (mine) {
                    for (JSONObject item : mine) {
                        if (Long.parseLong(item.getString("timestamp")) > since) {
                            list.add(item);
                        }
                    }
                }
            }
            return list;
        });

        stub.route("/compatible/check.json", req -> {
            JSONObject data = new JSONObject();
            data.put("level", String.valueOf(compatibleLevel(req.get("cpu"), req.get("sysVer"))));
            data.put("phoneName", req.get("phoneName"));
            data.put("cpu", req.get("cpu"));
            return data;
        });

        stub.routeUser("/user/queryTotalData.htm", req -> {
            String userId = req.get("userId").isEmpty() ? req.user().getString("id") : req.get("userId");
            if (Store.INSTANCE.user(userId) == null) {
                return new BackendStub.Reply(1001, "user not found", null);
            }
            int stepNum = 0;
            int calorie = 0;
            double mileage = 0;
            Map<String, JSONObject> userDays = days.get(userId);
            JSONObject today = null;
            if (userDays != null) {
                for (JSONObject day : userDays.values()) {
                    stepNum += day.getIntValue("stepNum");
                    calorie += day.getIntValue("calorie");
                    mileage += day.getDoubleValue("mileage");
                }
                today = userDays.get(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            }
            JSONObject data = new JSONObject();
            data.put("stepNum", stepNum);
            data.put("calorie", calorie);
            data.put("mileage", Math.round(mileage * 100) / 100.0);
            data.put("todayStepNum", today == null ? 0 : today.getIntValue("stepNum"));
            return data;
        });
    }

    /**
     * One day's totals of a user (a later call for the same day replaces it); the parts of the stand-in that
     * receive step data hand each day on here, /user/queryTotalData.htm sums them.
     */
    public static void recordDay(String userId, String date, int stepNum, double mileage, int calorie) {
        JSONObject day = new JSONObject();
        day.put("stepNum", stepNum);
        day.put("mileage", mileage);
        day.put("calorie", calorie);
        days.computeIfAbsent(userId, k -> new ConcurrentHashMap<>()).put(date, day);
    }

    /** Makes two users friends, as an accepted request does (for runs that start from friends). */
    public static void befriend(String userId, String otherId) {
        friendsOf(userId).add(otherId);
        friendsOf(otherId).add(userId);
    }

    /**
     * Sends a push to the user: kept for /notification/pullMsg.htm and queued for the user's alias.
     * other: the code's own fields (userId, fromUserId, groupId, jumpUrl).
     */
    public static void push(JSONObject toUser, int code, String msg, JSONObject other) {
        long timestamp = System.currentTimeMillis();
        String msgId = String.valueOf(nextMsgId.getAndIncrement());

        JSONObject item = new JSONObject();
        item.put("msgId", msgId);
        item.put("code", String.valueOf(code));
        item.put("timestamp", String.valueOf(timestamp));
        item.put("msg", msg);
        item.put("other", other.toJSONString());
        List<JSONObject> list = sent.computeIfAbsent(toUser.getString("id"), k -> new ArrayList<>());
        synchronized (list) {
            list.add(item);
        }

        String alias = toUser.getString("jPushAlias");
        if (alias != null && !alias.isEmpty()) {
            JSONObject extras = new JSONObject(true);
            extras.put("code", code);
            extras.put("timestamp", timestamp);
            extras.put("msgId", msgId);
            extras.putAll(other);
            PushPaths.push(alias, msg, extras);
        }
    }

    /** The pushes sent to a user so far, oldest first: {msgId, code, timestamp, msg, other}. */
    public static List<JSONObject> pushesTo(String userId) {
        List<JSONObject> list = sent.get(userId);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** A QR code of text as PNG bytes, as a phone's screen shows it to a scanning camera. */
    public static byte[] qrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            return BackendStub.png(image);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Set<String> friendsOf(String userId) {
        return friends.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
    }

    /** The fields of a user that the friend list and the search return. */
    private static JSONObject friendRow(JSONObject user) {
        JSONObject row = new JSONObject();
        row.put("userId", Integer.parseInt(user.getString("id")));
        row.put("userNum", text(user.getString("userNum")));
        row.put("nickName", text(user.getString("nickName")));
        row.put("imageUrl", text(user.getString("imageUrl")));
        row.put("imageName", text(user.getString("imageName")));
        row.put("sex", user.getString("sex") == null ? "0" : user.getString("sex"));
        row.put("talk", text(user.getString("talk")));
        Map<String, JSONObject> userDays = days.get(user.getString("id"));
        JSONObject today = userDays == null ? null
                : userDays.get(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        row.put("stepNum", today == null ? 0 : today.getIntValue("stepNum"));
        return row;
    }

    /**
     * 1 compatible, 2 works with limits, 3 not compatible, 4 CPU unknown: BLE needs Android 4.3, and its stack is
     * dependable from Android 5.0.
     */
    static int compatibleLevel(String cpu, String sysVer) {
        if (cpu == null || cpu.trim().isEmpty()) {
            return 4;
        }
        String[] parts = sysVer.split("\\.");
        int major = (int) parseLong(parts[0]);
        int minor = parts.length > 1 ? (int) parseLong(parts[1]) : 0;
        if (major < 4 || (major == 4 && minor < 3)) {
            return 3;
        }
        return major < 5 ? 2 : 1;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
