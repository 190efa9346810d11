/*
 * Part of the back-end stand-in: the ranking, circle, game paths and web pages (/brandRank/*, /group/*, /game/*).
 * Ranks are computed from the day steps each user uploaded (putDaySteps), circles from the circles,
 * members, join requests and likes kept here, the game list from the games kept here. It serves the
 * circles' uploaded pictures, their QR cards (drawn with zxing) and the games' posters.
 */
package com.jalmerel.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.net.URI;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the discovery state in static maps guarded by one lock: every route that touches that
 * state is wrapped by sync, and the public helpers take the same lock. Ranks are worked out again
 * on each request from the per-day steps, ordered by steps and then by numeric userId. createGroup
 * makes each circle's member, request and refused maps, and disbandGroup drops them, so handlers
 * expect those maps to exist for any groupId still in groups. register fills the game list before
 * it adds the game pages and posters.
 */
public class DiscoveryPaths {

    /** Join states and the open circle type, as the app's Dictionary numbers them. */
    static final int NO_APPLY = 0;
    static final int ADOPT = 1;
    static final int CHECK_PENDING = 2;
    static final int REFUSE = 3;
    static final int OPEN_GROUP = 1;
    /** Circles made in the app need the admin's audit. */
    static final int AUDIT_GROUP = 2;
    /** Codes the app's models read: already applied, already made a circle. */
    static final int CODE_ALREADY_APPLIED = 303;
    static final int CODE_ALREADY_MADE = 306;
    static final int CODE_NOT_ALLOWED = 403;
    static final int CODE_NO_GROUP = 404;

    private static final Object LOCK = new Object();
    /** userId -> day (yyyy-MM-dd) -> steps. */
    private static final Map<String, Map<String, Integer>> daySteps = new HashMap<>();
    /** day -> liked userId -> users who liked (brand ranking). */
    private static final Map<String, Map<String, Set<String>>> rankLikes = new HashMap<>();
    /** groupId -> circle. */
    private static final Map<String, JSONObject> groups = new LinkedHashMap<>();
    /** groupId -> member userId -> userGroupId (the order they joined in). */
    private static final Map<String, Map<String, Integer>> members = new HashMap<>();
    /** groupId -> userId -> join request time, for pending requests. */
    private static final Map<String, Map<String, Long>> applies = new HashMap<>();
    /** groupId -> userIds whose request was refused. */
    private static final Map<String, Set<String>> refused = new HashMap<>();
    /** groupId + "|" + day -> liked userId -> users who liked (circle ranking). */
    private static final Map<String, Map<String, Set<String>>> groupLikes = new HashMap<>();
    /** groupId -> uploaded picture. */
    private static final Map<String, byte[]> groupImages = new HashMap<>();
    /** The motion games, and the users who asked for the list. */
    private static final List<JSONObject> games = new ArrayList<>();
    private static final Set<String> gamePlayers = new HashSet<>();
    private static int nextGroupId = 1;
    private static int nextUserGroupId = 1;

    /** Keeps a user's steps of one day; the sync paths call this for each uploaded day. */
    public static void putDaySteps(String userId, String day, int steps) {
        synchronized (LOCK) {
            daySteps.computeIfAbsent(userId, u -> new HashMap<>()).put(day, steps);
        }
    }

    /** Forgets every uploaded day, like and circle: a test starts from an empty discovery back end. */
    public static void reset() {
        synchronized (LOCK) {
            daySteps.clear();
            rankLikes.clear();
            groups.clear();
            members.clear();
            applies.clear();
            refused.clear();
            groupLikes.clear();
            groupImages.clear();
            gamePlayers.clear();
        }
    }

    /** Makes a circle open, as the back office does (the app makes only circles that need the audit). */
    public static void makeOpen(String groupId) {
        synchronized (LOCK) {
            groups.get(groupId).put("type", OPEN_GROUP);
        }
    }

    /** The picture uploaded for a circle, or null. */
    public static byte[] groupImage(String groupId) {
        synchronized (LOCK) {
            return groupImages.get(groupId);
        }
    }

    static void register(BackendStub stub) {
        games.clear();
        addGame("football", "体感足球", 0);
        addGame("quickshot", "快乐射门", 1);
        addGame("redcap", "小红帽", 2);

        stub.routeUser("/brandRank/queryTodayStepNumRank.htm", sync(req -> brandRank(req, today(), today())));
        stub.routeUser("/brandRank/queryWeekStepNumRank.htm",
                sync(req -> brandRank(req, today().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)), today())));
        stub.routeUser("/brandRank/queryMonthStepNumRank.htm", sync(req -> brandRank(req, today().withDayOfMonth(1), today())));
        stub.routeUser("/brandRank/rankLike.htm", sync(DiscoveryPaths::brandRankLike));

        stub.routeUser("/group/createGroup.htm", sync(DiscoveryPaths::createGroup));
        stub.routeUser("/group/updateGroupInfo.htm", sync(DiscoveryPaths::updateGroup));
        stub.routeUser("/group/queryMyGroupList.htm", sync(DiscoveryPaths::myGroups));
        stub.routeUser("/group/queryHotGroupList.htm", sync(DiscoveryPaths::hotGroups));
        stub.routeUser("/group/searchGroup.htm", sync(DiscoveryPaths::searchGroup));
        stub.routeUser("/group/loadGroupByGroupId.htm", sync(DiscoveryPaths::loadGroups));
        stub.routeUser("/group/applyJoinGroup.htm", sync(DiscoveryPaths::applyJoin));
        stub.routeUser("/group/queryAuditList.htm", sync(DiscoveryPaths::auditList));
        stub.routeUser("/group/audit.htm", sync(DiscoveryPaths::audit));
        stub.routeUser("/group/addFriendMember.htm", sync(DiscoveryPaths::addFriendMember));
        stub.routeUser("/group/kickout.htm", sync(DiscoveryPaths::kickout));
        stub.routeUser("/group/quitGroup.htm", sync(DiscoveryPaths::quitGroup));
        stub.routeUser("/group/disbandGroup.htm", sync(DiscoveryPaths::disbandGroup));
        stub.routeUser("/group/queryMemberList.htm", sync(DiscoveryPaths::memberList));
        stub.routeUser("/group/loadMemList.json", sync(DiscoveryPaths::memberPage));
        stub.routeUser("/group/queryStepNumRank.htm", sync(DiscoveryPaths::groupRank));
        stub.routeUser("/group/stepNumRankLike.htm", sync(DiscoveryPaths::groupRankLike));

        stub.routeUser("/game/loadGameList.htm", sync(DiscoveryPaths::gameList));

        // the pages the discovery screens open
        stub.page("/app-pages/du361-activity/activity-list.htm", "活动");
        stub.page("/app-pages/news-du361/news.htm", "热门资讯");
        stub.page("/app-pages/mall-du361/mall-index.htm", "商城");
        stub.page("/qiaodanweixin/page/group-list.htm", "跑团");
        stub.page("/app-pages/group/activety.html", "社圈活动");
        for (JSONObject game : games) {
            stub.page(gamePath(game.getString("gameCode")), game.getString("gameName"));
            final int colour = 0x3366cc + 0x202000 * game.getIntValue("_id");
            stub.file(URI.create(game.getString("gameImageUrl")).getPath(), "image/png", () -> picture(colour));
            stub.file(URI.create(game.getString("loadingImageUrl")).getPath(), "image/png", () -> picture(colour / 2));
        }

        // a circle's uploaded picture, and its QR card: {"type":"1002","groupNum":...} as the scan screen reads it
        stub.route("/group/image/", sync(req -> {
            byte[] image = groupImages.get(req.tail("/group/image/"));
            return image == null ? new BackendStub.Reply(CODE_NO_GROUP, "no picture", null) : new BackendStub.Raw(image, "image/jpeg");
        }));
        stub.route("/group/qrCode/", req -> new BackendStub.Raw(qrCode(req.tail("/group/qrCode/")), "image/png"));
    }

    /** The QR code a circle's card shows: the circle number in the form the scan screen reads. */
    private static byte[] qrCode(String groupNum) {
        JSONObject code = new JSONObject(new LinkedHashMap<>());
        code.put("type", "1002");
        code.put("groupNum", groupNum);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(code.toJSONString(), BarcodeFormat.QR_CODE, 240, 240);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        return BackendStub.png(image);
    }

    /** A game poster: one flat colour. */
    private static byte[] picture(int colour) {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, colour);
            }
        }
        return BackendStub.png(image);
    }

    private static BackendStub.Handler sync(BackendStub.Handler handler) {
        return req -> {
            synchronized (LOCK) {
                return handler.handle(req);
            }
        };
    }

    private static LocalDate today() {
        return LocalDate.now();
    }

    private static int steps(String userId, LocalDate from, LocalDate to) {
        Map<String, Integer> days = daySteps.get(userId);
        int sum = 0;
        if (days != null) {
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                Integer s = days.get(d.toString());
                sum += s == null ? 0 : s;
            }
        }
        return sum;
    }

    private static int likeCount(Map<String, Map<String, Set<String>>> likes, String keyPrefix,
                                 LocalDate from, LocalDate to, String userId) {
        int sum = 0;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            Map<String, Set<String>> day = likes.get(keyPrefix + d);
            if (day != null && day.containsKey(userId)) {
                sum += day.get(userId).size();
            }
        }
        return sum;
    }

    private static boolean likedToday(Map<String, Map<String, Set<String>>> likes, String key, String from, String to) {
        Map<String, Set<String>> day = likes.get(key);
        return day != null && day.containsKey(to) && day.get(to).contains(from);
    }

    private static String str(JSONObject user, String key) {
        String value = user == null ? null : user.getString(key);
        return value == null ? "" : value;
    }

    private static int sex(JSONObject user) {
        Integer sex = user == null ? null : user.getInteger("sex");
        return sex == null ? 0 : sex;
    }

    // ---------------------------------------------------------------- brand ranking

    /** Users with steps in [from, to], most steps first, the first "size" of them, and my own place. */
    private static Object brandRank(BackendStub.Req req, LocalDate from, LocalDate to) {
        String me = req.user().getString("id");
        List<String> ranked = new ArrayList<>();
        final Map<String, Integer> totals = new HashMap<>();
        for (String userId : daySteps.keySet()) {
            int total = steps(userId, from, to);
            if (total > 0 && Store.INSTANCE.user(userId) != null) {
                totals.put(userId, total);
                ranked.add(userId);
            }
        }
        // most steps first; equal steps keep distinct places, the user who joined first (lower id) ahead
        ranked.sort(Comparator.comparing((String u) -> -totals.get(u)).thenComparing((String u) -> Long.parseLong(u)));
        int size = req.get("size").isEmpty() ? ranked.size() : Integer.parseInt(req.get("size"));
        String todayKey = today().toString();
        JSONArray list = new JSONArray();
        for (int i = 0; i < ranked.size() && i < size; i++) {
            String userId = ranked.get(i);
            JSONObject user = Store.INSTANCE.user(userId);
            JSONObject row = new JSONObject();
            row.put("userId", Integer.parseInt(userId));
            row.put("nickName", str(user, "nickName"));
            row.put("imageUrl", str(user, "imageUrl"));
            row.put("sex", sex(user));
            row.put("rank", i + 1);
            row.put("stepNum", totals.get(userId));
            row.put("likeNum", likeCount(rankLikes, "", from, to, userId));
            row.put("likeStatus", likedToday(rankLikes, todayKey, me, userId) ? 1 : 0);
            list.add(row);
        }
        JSONObject data = new JSONObject();
        data.put("rank", ranked.indexOf(me) + 1);
        data.put("imageUrl", str(req.user(), "imageUrl"));
        data.put("sex", sex(req.user()));
        data.put("stepNum", totals.containsKey(me) ? totals.get(me) : 0);
        data.put("rankList", list);
        return data;
    }

    /** One like a day from one user to another. */
    private static Object brandRankLike(BackendStub.Req req) {
        String me = req.user().getString("id");
        String to = req.get("toUserId");
        if (Store.INSTANCE.user(to) == null) {
            return new BackendStub.Reply(CODE_NO_GROUP, "no such user", null);
        }
        Set<String> likers = rankLikes.computeIfAbsent(today().toString(), d -> new HashMap<>())
                .computeIfAbsent(to, u -> new HashSet<>());
        if (!likers.add(me)) {
            return new BackendStub.Reply(CODE_ALREADY_APPLIED, "already liked today", null);
        }
        return likers.size();
    }

    // ---------------------------------------------------------------- circles

    private static String gamePath(String code) {
        return "/app-pages/game/" + code + ".html";
    }

    /** A circle as the app's GroupEntity reads it, with the asking user's join state. */
    private static JSONObject groupFor(JSONObject group, String userId) {
        JSONObject out = new JSONObject(new LinkedHashMap<>(group));
        String groupId = group.getString("groupId");
        out.put("memberNum", members.get(groupId).size());
        int status = NO_APPLY;
        if (members.get(groupId).containsKey(userId)) {
            status = ADOPT;
        } else if (applies.get(groupId).containsKey(userId)) {
            status = CHECK_PENDING;
        } else if (refused.get(groupId).contains(userId)) {
            status = REFUSE;
        }
        out.put("status", status);
        return out;
    }

    private static JSONArray groupsFor(List<JSONObject> list, String userId) {
        JSONArray out = new JSONArray();
        for (JSONObject group : list) {
            out.add(groupFor(group, userId));
        }
        return out;
    }

    private static JSONObject groupOf(BackendStub.Req req) {
        return groups.get(req.get("groupId"));
    }

    private static boolean isAdmin(JSONObject group, BackendStub.Req req) {
        return group.getString("adminUserId").equals(req.user().getString("id"));
    }

    private static List<String> ids(String jsonArray) {
        List<String> out = new ArrayList<>();
        if (jsonArray != null && !jsonArray.isEmpty()) {
            for (Object id : JSON.parseArray(jsonArray)) {
                out.add(String.valueOf(id));
            }
        }
        return out;
    }

    private static void addMember(String groupId, String userId) {
        if (Store.INSTANCE.user(userId) != null && !members.get(groupId).containsKey(userId)) {
            members.get(groupId).put(userId, nextUserGroupId++);
        }
        applies.get(groupId).remove(userId);
        refused.get(groupId).remove(userId);
    }

    private static void setPlace(JSONObject group, BackendStub.Req req) {
        group.put("name", req.get("name"));
        group.put("talk", req.get("talk"));
        group.put("city", req.get("city"));
        group.put("address", req.get("address"));
        group.put("addrLon", req.get("addrLon").isEmpty() ? 0f : Float.parseFloat(req.get("addrLon")));
        group.put("addrLat", req.get("addrLat").isEmpty() ? 0f : Float.parseFloat(req.get("addrLat")));
    }

    /** A user may make one circle; its picture comes as the multipart file "image". */
    private static Object createGroup(BackendStub.Req req) {
        String me = req.user().getString("id");
        for (JSONObject group : groups.values()) {
            if (group.getString("adminUserId").equals(me)) {
                return new BackendStub.Reply(CODE_ALREADY_MADE, "already made a circle", null);
            }
        }
        String groupId = String.valueOf(nextGroupId++);
        JSONObject group = new JSONObject(new LinkedHashMap<>());
        group.put("groupId", groupId);
        group.put("groupNum", String.valueOf(600000 + Integer.parseInt(groupId)));
        group.put("type", AUDIT_GROUP);
        group.put("adminUserId", me);
        setPlace(group, req);
        String host = BackendStub.host();
        group.put("imageUrl", host + "/group/image/" + groupId + ".jpg");
        group.put("qrCodeUrl2", host + "/group/qrCode/" + group.getString("groupNum") + ".png");
        group.put("createTime", System.currentTimeMillis());
        if (req.files.containsKey("image")) {
            groupImages.put(groupId, req.files.get("image"));
        }
        groups.put(groupId, group);
        members.put(groupId, new LinkedHashMap<>());
        applies.put(groupId, new LinkedHashMap<>());
        refused.put(groupId, new HashSet<>());
        addMember(groupId, me);
        for (String friend : ids(req.get("memList"))) {
            addMember(groupId, friend);
        }
        return groupFor(group, me);
    }

    private static Object updateGroup(BackendStub.Req req) {
        JSONObject group = groupOf(req);
        if (group == null) {
            return new BackendStub.Reply(CODE_NO_GROUP, "no such circle", null);
        }
        if (!isAdmin(group, req)) {
            return new BackendStub.Reply(CODE_NOT_ALLOWED, "only the admin may change the circle", null);
        }
        setPlace(group, req);
        if (req.files.containsKey("image")) {
            groupImages.put(group.getString("groupId"), req.files.get("image"));
        }
        return groupFor(group, req.user().getString("id"));
    }

    /** The circles I am in and the ones I asked to join. */
    private static Object myGroups(BackendStub.Req req) {
        String me = req.user().getString("id");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject group : groups.values()) {
            String groupId = group.getString("groupId");
            if (members.get(groupId).containsKey(me) || applies.get(groupId).containsKey(me)) {
                mine.add(group);
            }
        }
        return groupsFor(mine, me);
    }

    /** The circles with the most members, at most 20. */
    private static Object hotGroups(BackendStub.Req req) {
        List<JSONObject> hot = new ArrayList<>(groups.values());
        hot.sort(Comparator.comparing((JSONObject g) -> -members.get(g.getString("groupId")).size())
                .thenComparing(g -> Integer.parseInt(g.getString("groupId"))));
        return groupsFor(hot.subList(0, Math.min(20, hot.size())), req.user().getString("id"));
    }

    /** By circle number, or by a part of the name. */
    private static Object searchGroup(BackendStub.Req req) {
        String search = req.get("searchStr").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject group : groups.values()) {
            if (!search.isEmpty() && (search.equals(group.getString("groupNum"))
                    || group.getString("name").contains(search))) {
                found.add(group);
            }
        }
        return groupsFor(found, req.user().getString("id"));
    }

    private static Object loadGroups(BackendStub.Req req) {
        List<JSONObject> found = new ArrayList<>();
        for (String groupId : ids(req.get("groupIds"))) {
            if (groups.containsKey(groupId)) {
                found.add(groups.get(groupId));
            }
        }
        return groupsFor(found, req.user().getString("id"));
    }

    /** An open circle takes the user at once; any other keeps the request for the admin. */
    private static Object applyJoin(BackendStub.Req req) {
        JSONObject group = groupOf(req);
        if (group == null) {
            return new BackendStub.Reply(CODE_NO_GROUP, "no such circle", null);
        }
        String groupId = group.getString("groupId");
        String me = req.user().getString("id");
        if (members.get(groupId).containsKey(me) || applies.get(groupId).containsKey(me)) {
            return new BackendStub.Reply(CODE_ALREADY_APPLIED, "already applied", null);
        }
        if (group.getIntValue("type") == OPEN_GROUP) {
            addMember(groupId, me);
        } else {
            refused.get(groupId).remove(me);
            applies.get(groupId).put(me, System.currentTimeMillis());
        }
        return groupFor(group, me);
    }

    private static Object auditList(BackendStub.Req req) {
        JSONObject group = groupOf(req);
        if (group == null || !isAdmin(group, req)) {
            return new BackendStub.Reply(CODE_NOT_ALLOWED, "only the admin may audit", null);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Long> apply : applies.get(group.getString("groupId")).entrySet()) {
            JSONObject user = Store.INSTANCE.user(apply.getKey());
            JSONObject row = new JSONObject();
            row.put("userId", apply.getKey());
            row.put("nickName", str(user, "nickName"));
            row.put("imageUrl", str(user, "imageUrl"));
            row.put("imageName", str(user, "imageName"));
            row.put("createTime", String.valueOf(apply.getValue()));
            list.add(row);
        }
        return list;
    }

    private static Object audit(BackendStub.Req req) {
        JSONObject group = groupOf(req);
        if (group == null || !isAdmin(group, req)) {
            return new BackendStub.Reply(CODE_NOT_ALLOWED, "only the admin may audit", null);
        }
        String groupId = group.getString("groupId");
        String userId = req.get("objUserId");
        if (!applies.get(groupId).containsKey(userId)) {
            return new BackendStub.Reply(CODE_NO_GROUP, "no such request", null);
        }
        if ("true".equals(req.get("audit"))) {
            addMember(groupId, userId);
        } else {
            applies.get(groupId).remove(userId);
            refused.get(groupId).add(userId);
        }
        return groupFor(group, userId);
    }

    private static Object addFriendMember(BackendStub.Req req) {
        JSONObject group = groupOf(req);
        if (group == null || !isAdmin(group, req)) {
            return new BackendStub.Reply(CODE_NOT_ALLOWED, "only the admin may invite", null);
        }
        for (String friend : ids(req.get("memList"))) {
            addMember(group.getString("groupId"), friend);
        }
        return groupFor(group, req.user().getString("id"));
    }

    /** The admin removes members; the admin stays. */
    private static Object kickout(BackendStub.Req req) {
        JSONObject group = groupOf(req);
        if (group == null || !isAdmin(group, req)) {
            return new BackendStub.Reply(CODE_NOT_ALLOWED, "only the admin may remove members", null);
        }
        for (String userId : ids(req.get("userIds"))) {
            if (!userId.equals(group.getString("adminUserId"))) {
                members.get(group.getString("groupId")).remove(userId);
            }
        }
        return groupFor(group, req.user().getString("id"));
    }

    /** A member leaves; the admin disbands instead. */
    private static Object quitGroup(BackendStub.Req req) {
        JSONObject group = groupOf(req);
        if (group == null) {
            return new BackendStub.Reply(CODE_NO_GROUP, "no such circle", null);
        }
        String me = req.user().getString("id");
        if (isAdmin(group, req) || !members.get(group.getString("groupId")).containsKey(me)) {
            return new BackendStub.Reply(CODE_NOT_ALLOWED, "not a member who may quit", null);
        }
        members.get(group.getString("groupId")).remove(me);
        return groupFor(group, me);
    }

    private static Object disbandGroup(BackendStub.Req req) {
        JSONObject group = groupOf(req);
        if (group == null || !isAdmin(group, req)) {
            return new BackendStub.Reply(CODE_NOT_ALLOWED, "only the admin may disband", null);
        }
        String groupId = group.getString("groupId");
        groups.remove(groupId);
        members.remove(groupId);
        applies.remove(groupId);
        refused.remove(groupId);
        groupImages.remove(groupId);
        return groupId;
    }

    private static JSONObject memberRow(String groupId, String userId) {
        JSONObject user = Store.INSTANCE.user(userId);
        JSONObject row = new JSONObject();
        row.put("groupId", groupId);
        row.put("userId", userId);
        row.put("nickName", str(user, "nickName"));
        row.put("imageUrl", str(user, "imageUrl"));
        row.put("imageName", str(user, "imageName"));
        row.put("sex", sex(user));
        return row;
    }

    private static Object memberList(BackendStub.Req req) {
        JSONObject group = groupOf(req);
        if (group == null) {
            return new BackendStub.Reply(CODE_NO_GROUP, "no such circle", null);
        }
        String groupId = group.getString("groupId");
        JSONArray list = new JSONArray();
        for (String userId : members.get(groupId).keySet()) {
            list.add(memberRow(groupId, userId));
        }
        return list;
    }

    /** Members in the order they joined, "size" of them after lastUserGroupId. */
    private static Object memberPage(BackendStub.Req req) {
        JSONObject group = groupOf(req);
        if (group == null) {
            return new BackendStub.Reply(CODE_NO_GROUP, "no such circle", null);
        }
        String groupId = group.getString("groupId");
        int last = req.get("lastUserGroupId").isEmpty() ? 0 : Integer.parseInt(req.get("lastUserGroupId"));
        int size = req.get("size").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(req.get("size"));
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> member : members.get(groupId).entrySet()) {
            if (member.getValue() > last && list.size() < size) {
                list.add(memberRow(groupId, member.getKey()));
                last = member.getValue();
            }
        }
        JSONObject data = new JSONObject();
        data.put("timestamp", System.currentTimeMillis());
        data.put("lastUserGroupId", last);
        data.put("memList", list);
        return data;
    }

    /** Today's steps of every member, most first, with today's likes. */
    private static Object groupRank(BackendStub.Req req) {
        JSONObject group = groupOf(req);
        if (group == null) {
            return new BackendStub.Reply(CODE_NO_GROUP, "no such circle", null);
        }
        String groupId = group.getString("groupId");
        String me = req.user().getString("id");
        final LocalDate day = today();
        List<String> ranked = new ArrayList<>(members.get(groupId).keySet());
        ranked.sort(Comparator.comparing((String u) -> -steps(u, day, day)).thenComparing((String u) -> Long.parseLong(u)));
        String likeKey = groupId + "|" + day;
        JSONArray list = new JSONArray();
        for (int i = 0; i < ranked.size(); i++) {
            String userId = ranked.get(i);
            JSONObject row = memberRow(groupId, userId);
            row.put("rank", i + 1);
            row.put("stepNum", steps(userId, day, day));
            row.put("likeNum", likeCount(groupLikes, groupId + "|", day, day, userId));
            row.put("likeStatus", likedToday(groupLikes, likeKey, me, userId) ? "true" : "false");
            list.add(row);
        }
        JSONObject data = new JSONObject();
        data.put("myRank", ranked.indexOf(me) + 1);
        data.put("rankList", list);
        return data;
    }

    /** A like ("true") or its withdrawal ("false") for a member of today's circle ranking. */
    private static Object groupRankLike(BackendStub.Req req) {
        JSONObject group = groupOf(req);
        String to = req.get("toUserId");
        if (group == null || !members.get(group.getString("groupId")).containsKey(to)) {
            return new BackendStub.Reply(CODE_NO_GROUP, "no such member", null);
        }
        Set<String> likers = groupLikes.computeIfAbsent(group.getString("groupId") + "|" + today(), k -> new HashMap<>())
                .computeIfAbsent(to, u -> new HashSet<>());
        String me = req.user().getString("id");
        if ("true".equals(req.get("type"))) {
            if (!likers.add(me)) {
                return new BackendStub.Reply(CODE_ALREADY_APPLIED, "already liked today", null);
            }
        } else {
            likers.remove(me);
        }
        return likers.size();
    }

    // ---------------------------------------------------------------- games

    private static void addGame(String code, String name, int index) {
        String host = BackendStub.host();
        JSONObject game = new JSONObject(new LinkedHashMap<>());
        game.put("_id", index + 1);
        game.put("gameCode", code);
        game.put("gameName", name);
        game.put("gameImageUrl", host + "/app-pages/game/" + code + "-poster.png");
        game.put("loadingImageUrl", host + "/app-pages/game/" + code + "-loading.png");
        game.put("gameUrl", host + gamePath(code));
        games.add(game);
    }

    /** The games, each with the number of users who have opened the game list. */
    private static Object gameList(BackendStub.Req req) {
        gamePlayers.add(req.user().getString("id"));
        JSONArray list = new JSONArray();
        for (JSONObject game : games) {
            JSONObject row = new JSONObject(new LinkedHashMap<>(game));
            row.put("userCnt", gamePlayers.size());
            list.add(row);
        }
        return list;
    }
}
