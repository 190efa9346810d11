/*
 * Part of the back-end stand-in: the mission and points paths (/mission/361/*, myPoints.json) and the
 * points web pages. It keeps the daily missions on offer, every claim of points (daily missions and
 * the days of a professional plan) and each user's professional plan (its proTrainJson, so another
 * phone of the same user gets it back). A user's points are the sum of what they claimed.
 */
package com.jalmerel.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MissionPaths {

    /** The answer code the app takes as "points already claimed". */
    static final int CODE_ALREADY_CLAIMED = 303;
    /** The answer code of checkStart when a plan is still running. */
    static final int CODE_PLAN_RUNNING = 300;

    /** A daily mission on offer: id, type (MissionConfig's codes), name, text, points, target. */
    private static final class Mission {
        final int id;
        final String type;
        final String name;
        final String descText;
        final int points;
        final String paramJson;
        /** false: once per user (new user, bind shoes); true: once a day. */
        final boolean daily;

        Mission(int id, String type, String name, String descText, int points, String paramJson, boolean daily) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.descText = descText;
            this.points = points;
            this.paramJson = paramJson;
            this.daily = daily;
        }
    }

    /** One claim of points: a daily mission ("m" + id) or a plan's day ("pro:" + remarks). */
    private static final class Claim {
        final String userId;
        final String key;
        final int points;
        final long time;

        Claim(String userId, String key, int points, long time) {
            this.userId = userId;
            this.key = key;
            this.points = points;
            this.time = time;
        }

        String day() {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
        }
    }

    private static final List<Mission> MISSIONS = new ArrayList<>();

    static {
        MISSIONS.add(new Mission(1, "01", "新用户登录", "第一次登录即可领取", 10, "{}", false));
        MISSIONS.add(new Mission(2, "02", "绑定智能跑鞋", "绑定一双智能跑鞋即可领取", 20, "{}", false));
        MISSIONS.add(new Mission(3, "11", "分享运动成绩", "分享一次运动成绩", 5, "{}", true));
        MISSIONS.add(new Mission(4, "12", "同步跑鞋数据", "今天同步一次跑鞋数据", 5, "{}", true));
        MISSIONS.add(new Mission(5, "13", "每日8000步", "今天走满8000步", 10, "{\"targetStepNum\":8000}", true));
        MISSIONS.add(new Mission(6, "14", "跑步30分钟", "今天穿跑鞋跑满30分钟", 10, "{\"targetTime\":30}", true));
        MISSIONS.add(new Mission(7, "15", "GPS跑步3公里", "今天用GPS跑满3公里", 15, "{\"target\":3}", true));
    }

    private static final List<Claim> claims = new ArrayList<>();
    /** While set, claims of a daily mission's points are refused with this message (a server in trouble), for tests of the error path. */
    private static volatile String refusal;
    /** userId -> the proTrainJson the app last sent */
    private static final Map<String, String> proTrains = new HashMap<>();

    static void register(BackendStub stub) {
        stub.routeUser("/mission/361/list.json", req -> {
            String userId = req.user().getString("id");
            JSONArray list = new JSONArray();
            for (Mission mission : MISSIONS) {
                JSONObject item = new JSONObject();
                item.put("missionId", mission.id);
                item.put("name", mission.name);
                item.put("imageUrl", "");
                item.put("bigImageUrl", "");
                item.put("descText", mission.descText);
                item.put("points", mission.points);
                item.put("type", mission.type);
                item.put("paramJson", mission.paramJson);
                // 3 claimed; a logged-in user has done the login mission (2); the app works out the rest (1)
                int status = claimed(userId, mission) ? 3 : "01".equals(mission.type) ? 2 : 1;
                item.put("status", String.valueOf(status));
                list.add(item);
            }
            JSONObject data = new JSONObject();
            data.put("missionList", list);
            return data;
        });
        stub.routeUser("/mission/361/getPoints.json", req -> {
            if (refusal != null) {
                return new BackendStub.Reply(500, refusal, null);
            }
            String userId = req.user().getString("id");
            Mission mission = mission(req.get("missionId"));
            if (mission == null) {
                return new BackendStub.Reply(404, "no such mission", null);
            }
            synchronized (claims) {
                if (claimed(userId, mission)) {
                    return new BackendStub.Reply(CODE_ALREADY_CLAIMED, "积分已领取过", null);
                }
                claims.add(new Claim(userId, "m" + mission.id, mission.points, System.currentTimeMillis()));
            }
            JSONObject data = new JSONObject();
            data.put("points", mission.points);
            data.put("myPoints", points(userId));
            return data;
        });
        stub.routeUser("/mission/361/detail.json", req -> detail(mission(req.get("missionId"))));
        stub.routeUser("/app-pages/mall-du361/myPoints.json", req -> {
            JSONObject data = new JSONObject();
            data.put("myPoints", points(req.user().getString("id")));
            return data;
        });

        stub.routeUser("/mission/361/pro-train/checkStart.json", req -> {
            String json;
            synchronized (proTrains) {
                json = proTrains.get(req.user().getString("id"));
            }
            if (json != null && !isOver(json)) {
                return new BackendStub.Reply(CODE_PLAN_RUNNING, "你已有进行中的专业训练计划,完成或放弃后才能开始新的计划", null);
            }
            return new JSONObject();
        });
        // The app reads the plan (GET), sends it (POST with proTrainJson) and deletes it (POST
        // without) on this same path.
        stub.routeUser("/mission/361/pro-train.json", req -> {
            String userId = req.user().getString("id");
            String json = req.params.get("proTrainJson");
            JSONObject data = new JSONObject();
            synchronized (proTrains) {
                if ("POST".equals(req.method) && json == null) {
                    proTrains.remove(userId);
                } else if (json != null) {
                    JSONObject plan = JSON.parseObject(json);
                    if (plan.getString("planId") == null || plan.getString("startDate") == null
                            || plan.getJSONArray("dayArr") == null) {
                        return new BackendStub.Reply(400, "bad proTrainJson", null);
                    }
                    proTrains.put(userId, json);
                } else if (proTrains.containsKey(userId)) {
                    data.put("proTrainJson", proTrains.get(userId));
                }
            }
            return data;
        });
        stub.routeUser("/mission/361/pro-train/getPoints.json", req -> {
            String userId = req.user().getString("id");
            String key = "pro:" + req.get("remarks");
            int points = Integer.parseInt(req.get("points"));
            String today = LocalDate.now().toString();
            synchronized (claims) {
                for (Claim claim : claims) {
                    if (claim.userId.equals(userId) && claim.key.equals(key) && claim.day().equals(today)) {
                        return new BackendStub.Reply(CODE_ALREADY_CLAIMED, "积分已领取过", null);
                    }
                }
                claims.add(new Claim(userId, key, points, System.currentTimeMillis()));
            }
            JSONObject data = new JSONObject();
            data.put("points", points);
            data.put("myPoints", points(userId));
            return data;
        });

        // the points pages that MyGoldActivity and MyGoldHelpActivity open (BusinessConfig's paths)
        stub.page("/app-pages/mall-du361/integral-my.htm", "我的积分");
        stub.page("/app-pages/mall-du361/integral-rule.html", "积分规则");
    }

    /** Refuses the claims of daily missions' points from now on with this message; null accepts them again. */
    public static void refuseClaims(String message) {
        refusal = message;
    }

    private static Mission mission(String missionId) {
        for (Mission mission : MISSIONS) {
            if (String.valueOf(mission.id).equals(missionId)) {
                return mission;
            }
        }
        return null;
    }

    /** Claimed today (a daily mission) or ever (a once-only mission). */
    private static boolean claimed(String userId, Mission mission) {
        String today = LocalDate.now().toString();
        synchronized (claims) {
            for (Claim claim : claims) {
                if (claim.userId.equals(userId) && claim.key.equals("m" + mission.id)
                        && (!mission.daily || claim.day().equals(today))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int points(String userId) {
        int sum = 0;
        synchronized (claims) {
            for (Claim claim : claims) {
                if (claim.userId.equals(userId)) {
                    sum += claim.points;
                }
            }
        }
        return sum;
    }

    /** The users who claimed the mission: how often and when last, latest first. */
    private static Object detail(Mission mission) {
        if (mission == null) {
            return new BackendStub.Reply(404, "no such mission", null);
        }
        Map<String, JSONObject> members = new LinkedHashMap<>();
        synchronized (claims) {
            for (int i = claims.size() - 1; i >= 0; i--) {
                Claim claim = claims.get(i);
                if (!claim.key.equals("m" + mission.id)) {
                    continue;
                }
                JSONObject member = members.get(claim.userId);
                if (member == null) {
                    JSONObject user = Store.INSTANCE.user(claim.userId);
                    member = new JSONObject();
                    member.put("userId", Long.parseLong(claim.userId));
                    member.put("nickName", user == null ? "" : user.getString("nickName"));
                    member.put("imageUrl", user == null ? "" : user.getString("imageUrl"));
                    member.put("getPointTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(claim.time)));
                    member.put("cnt", 0);
                    members.put(claim.userId, member);
                }
                member.put("cnt", member.getIntValue("cnt") + 1);
            }
        }
        JSONObject data = new JSONObject();
        data.put("joinNum", members.size());
        data.put("joinList", new JSONArray(new ArrayList<Object>(members.values())));
        return data;
    }

    /** A plan is over once the day after its last day has come. */
    private static boolean isOver(String proTrainJson) {
        JSONObject plan = JSON.parseObject(proTrainJson);
        LocalDate start = LocalDate.parse(plan.getString("startDate").substring(0, 10));
        LocalDate last = start.plusDays(plan.getJSONArray("dayArr").size() - 1);
        return LocalDate.now().isAfter(last);
    }
}
