/*
 * Part of the back-end stand-in: the step sync and snapshot paths (/sync/*, /devData/*, /device/updateDeviceDailyData.htm)
 * and the weekly report page.
 * It keeps, per user, each day's record snapshot as the phone sent it (so another phone of the same user gets
 * it back by date range), the raw shoe commands a phone uploads, and per device each day's wear time.
 */
package com.jalmerel.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class SyncPaths {

    /** userId -> (yyyy-MM-dd -> {date, snapshotJson, updateTime}), dates in order */
    private static final Map<String, TreeMap<String, JSONObject>> snapshots = new ConcurrentHashMap<>();
    /** While set, snapshot uploads are refused with this message (a server in trouble), for tests of the error path. */
    private static volatile String refusal;
    /** userId -> how many snapshots the user's phones sent */
    private static final Map<String, Integer> snapshotSaves = new ConcurrentHashMap<>();
    /** userId -> the shoe commands and answers uploaded {recordNum, uuid, date, sendTime, deviceId, devVer, cmd, respData} */
    private static final Map<String, List<JSONObject>> deviceCmds = new ConcurrentHashMap<>();
    /** deviceId -> (yyyy-MM-dd -> minutes worn) */
    private static final Map<String, TreeMap<String, Integer>> useTimes = new ConcurrentHashMap<>();

    static void register(BackendStub stub) {
        // the records screen's weekly report, a web page of the host
        stub.page("/app-pages/report/report-weeklist.htm", "运动周报");
        stub.routeUser("/sync/saveRecordSnapshot.htm", req -> {
            if (refusal != null) {
                return new BackendStub.Reply(500, refusal, null);
            }
            String userId = req.user().getString("id");
            String date = req.get("date");
            String snapshotJson = req.get("snapshotJson");
            if (date.isEmpty() || snapshotJson.isEmpty()) {
                return new BackendStub.Reply(1001, "date and snapshotJson are required", null);
            }
            JSONObject day;
            try {
                day = JSON.parseObject(snapshotJson);
            } catch (RuntimeException e) {
                return new BackendStub.Reply(1002, "snapshotJson is not JSON", null);
            }
            JSONObject saved = new JSONObject();
            saved.put("date", date);
            saved.put("snapshotJson", snapshotJson);
            saved.put("updateTime", System.currentTimeMillis());
            TreeMap<String, JSONObject> days = snapshots.computeIfAbsent(userId, k -> new TreeMap<>());
            synchronized (days) {
                days.put(date, saved);
            }
            snapshotSaves.merge(userId, 1, Integer::sum);
            // the day's totals (steps, km, kcal) for /user/queryTotalData.htm
            FriendPaths.recordDay(userId, date, day.getIntValue("step_num"),
                    day.getDoubleValue("distance") / 1000, (int) day.getDoubleValue("cal"));
            DiscoveryPaths.putDaySteps(userId, date, day.getIntValue("step_num"));
            return null;
        });

        stub.routeUser("/sync/loadRecordSnapshotByDateRange.htm", req -> {
            String begin = req.get("beginDate");
            String end = req.get("endDate");
            JSONArray list = new JSONArray();
            TreeMap<String, JSONObject> days = snapshots.get(req.user().getString("id"));
            if (days != null && !begin.isEmpty() && !end.isEmpty() && begin.compareTo(end) <= 0) {
                synchronized (days) {
                    // yyyy-MM-dd sorts as text, both ends included
                    list.addAll(days.subMap(begin, true, end, true).values());
                }
            }
            return list;
        });

        stub.routeUser("/devData/syncDevice.json", req -> {
            JSONObject cmd = new JSONObject();
            for (String key : new String[]{"recordNum", "uuid", "date", "sendTime", "deviceId", "devVer", "cmd",
                    "respData"}) {
                cmd.put(key, req.get(key));
            }
            List<JSONObject> cmds = deviceCmds.computeIfAbsent(req.user().getString("id"),
                    k -> Collections.synchronizedList(new ArrayList<>()));
            cmds.add(cmd);
            JSONObject data = new JSONObject();
            data.put("uuid", cmd.getString("uuid"));
            return data;
        });

        stub.routeUser("/device/updateDeviceDailyData.htm", req -> {
            JSONArray days;
            try {
                days = JSON.parseArray(req.get("jsonArr"));
            } catch (RuntimeException e) {
                return new BackendStub.Reply(1002, "jsonArr is not a JSON array", null);
            }
            if (days == null) {
                return new BackendStub.Reply(1001, "jsonArr is required", null);
            }
            for (int i = 0; i < days.size(); i++) {
                JSONObject day = days.getJSONObject(i);
                TreeMap<String, Integer> device = useTimes.computeIfAbsent(day.getString("deviceId"),
                        k -> new TreeMap<>());
                synchronized (device) {
                    device.put(day.getString("date"), day.getIntValue("useTime"));
                }
            }
            return null;
        });
    }

    /** The snapshot a user's phone uploaded for one day (yyyy-MM-dd), parsed, or null. */
    public static JSONObject snapshotOf(String userId, String date) {
        TreeMap<String, JSONObject> days = snapshots.get(userId);
        if (days == null) {
            return null;
        }
        synchronized (days) {
            JSONObject saved = days.get(date);
            return saved == null ? null : JSON.parseObject(saved.getString("snapshotJson"));
        }
    }

    /** Refuses the snapshot uploads from now on with this message; null accepts them again. */
    public static void refuseSnapshots(String message) {
        refusal = message;
    }

    /** How many snapshots a user's phones sent. */
    public static int snapshotSavesOf(String userId) {
        return snapshotSaves.getOrDefault(userId, 0);
    }

    /** The shoe commands a user's phones uploaded, oldest first. */
    public static List<JSONObject> deviceCmdsOf(String userId) {
        List<JSONObject> cmds = deviceCmds.get(userId);
        if (cmds == null) {
            return new ArrayList<>();
        }
        synchronized (cmds) {
            return new ArrayList<>(cmds);
        }
    }

    /** Minutes a device was worn on one day (yyyy-MM-dd), 0 if none was sent. */
    public static int useTimeOf(String deviceId, String date) {
        TreeMap<String, Integer> device = useTimes.get(deviceId);
        if (device == null) {
            return 0;
        }
        synchronized (device) {
            Integer minutes = device.get(date);
            return minutes == null ? 0 : minutes;
        }
    }

    /** Minutes a device was worn over all days sent, for the device list's useTime. */
    public static int totalUseTimeOf(String deviceId) {
        TreeMap<String, Integer> device = useTimes.get(deviceId);
        int total = 0;
        if (device != null) {
            synchronized (device) {
                for (int minutes : device.values()) {
                    total += minutes;
                }
            }
        }
        return total;
    }
}
