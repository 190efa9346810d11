/*
 * Part of the back-end stand-in: the GPS run and weather paths (/gpsRun/*, /weather/*).
 * It keeps each uploaded run per user, keyed by its start time (an upload of the same run again
 * keeps its gpsRecordId), and computes the overview, the record list and a run's detail from the
 * kept runs. Runs the app marks as abnormal (type 0) are listed but left out of the overview. The
 * weather comes from a small table of areas, looked up by the district, else the city, the app sends
 * (before its first fix the app sends empty names).
 */
package com.jalmerel.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class GpsPaths {

    /** How many runs one page of /gpsRun/gpsRecordList.htm holds. */
    static final int PAGE_SIZE = 20;

    /** The run fields the record list returns, as the app's GPSRunningRecordEntity reads them. */
    private static final String[] RECORD_FIELDS = {"gpsRecordId", "startTime", "exerciseTime", "mileage",
            "calorie", "avgPace", "avgSpeed", "type", "mapType", "runType"};

    /** userId -> (startTime "yyyy-MM-dd HH:mm:ss" -> run), start times in order */
    private static final Map<String, TreeMap<String, JSONObject>> runs = new ConcurrentHashMap<>();
    private static final AtomicInteger nextRecordId = new AtomicInteger(5001);

    /** area name (district or city) -> {city, temperature, pm25} */
    private static final Map<String, JSONObject> weather = new HashMap<>();

    static {
        weather("深圳市", "深圳市", "26.5", "35");
        weather("南山区", "深圳市", "26.0", "32");
        weather("福田区", "深圳市", "26.8", "41");
        weather("广州市", "广州市", "25.1", "58");
        weather("天河区", "广州市", "25.3", "62");
        weather("北京市", "北京市", "12.4", "126");
        weather("朝阳区", "北京市", "12.0", "138");
        weather("上海市", "上海市", "18.2", "75");
        weather("浦东新区", "上海市", "18.0", "68");
        weather("杭州市", "杭州市", "17.6", "88");
    }

    private static void weather(String area, String city, String temperature, String pm25) {
        JSONObject w = new JSONObject();
        w.put("city", city);
        w.put("temperature", temperature);
        w.put("pm25", pm25);
        weather.put(area, w);
    }

    static void register(BackendStub stub) {
        stub.routeUser("/gpsRun/uploadGpsRecordV2.htm", req -> {
            String startTime = req.get("startTime");
            if (startTime.isEmpty()) {
                return new BackendStub.Reply(1001, "startTime is required", null);
            }
            JSONObject run = new JSONObject();
            run.put("startTime", startTime);
            try {
                for (String key : new String[]{"exerciseTime", "avgPace", "picNum", "type", "mapType", "runType",
                        "front", "mid", "back", "inner", "outer", "normal", "step"}) {
                    run.put(key, intOf(req.get(key)));
                }
                for (String key : new String[]{"mileage", "calorie", "avgSpeed", "avgStepLength"}) {
                    run.put(key, floatOf(req.get(key)));
                }
            } catch (NumberFormatException e) {
                return new BackendStub.Reply(1002, "not a number: " + e.getMessage(), null);
            }
            run.put("deviceId", req.get("deviceId"));
            run.put("locationArr", jsonArray(req.get("locationArrJson")));
            run.put("paceArr", jsonArray(req.get("paceArrJson")));
            run.put("bupinArr", jsonArray(req.get("bupinArrJson")));
            run.put("speedArr", jsonArray(req.get("speedArrJson")));
            run.put("fiveArr", jsonArray(req.get("fiveArrJson")));
            TreeMap<String, JSONObject> userRuns = runs.computeIfAbsent(req.user().getString("id"),
                    k -> new TreeMap<>());
            synchronized (userRuns) {
                JSONObject old = userRuns.get(startTime);
                run.put("gpsRecordId", old != null ? old.getIntValue("gpsRecordId") : nextRecordId.getAndIncrement());
                userRuns.put(startTime, run);
            }
            JSONObject data = new JSONObject();
            data.put("gpsRecordId", run.getIntValue("gpsRecordId"));
            return data;
        });

        stub.routeUser("/gpsRun/overview.htm", req -> {
            float totalMileage = 0;
            int totalCnt = 0;
            JSONObject last = null;
            TreeMap<String, JSONObject> userRuns = runs.get(req.user().getString("id"));
            if (userRuns != null) {
                synchronized (userRuns) {
                    for (JSONObject run : userRuns.values()) {
                        if (run.getIntValue("type") == 0) {
                            continue;
                        }
                        totalMileage += run.getFloatValue("mileage");
                        totalCnt++;
                        last = run;
                    }
                }
            }
            JSONObject data = new JSONObject();
            data.put("totalMileage", totalMileage);
            data.put("totalCnt", totalCnt);
            data.put("lastMileage", last == null ? 0 : last.getFloatValue("mileage"));
            data.put("lastExerciseTime", last == null ? 0 : last.getIntValue("exerciseTime"));
            data.put("lastCalorie", last == null ? 0 : last.getFloatValue("calorie"));
            return data;
        });

        stub.routeUser("/gpsRun/gpsRecordList.htm", req -> {
            // newest first; with bottomStartTime, only the runs that started before it
            String bottom = req.get("bottomStartTime");
            JSONArray list = new JSONArray();
            TreeMap<String, JSONObject> userRuns = runs.get(req.user().getString("id"));
            if (userRuns != null) {
                synchronized (userRuns) {
                    Map<String, JSONObject> older = bottom.isEmpty() ? userRuns.descendingMap()
                            : userRuns.headMap(bottom, false).descendingMap();
                    for (JSONObject run : older.values()) {
                        if (list.size() == PAGE_SIZE) {
                            break;
                        }
                        JSONObject item = new JSONObject();
                        for (String key : RECORD_FIELDS) {
                            item.put(key, run.get(key));
                        }
                        list.add(item);
                    }
                }
            }
            return list;
        });

        stub.routeUser("/gpsRun/detail.htm", req -> {
            int gpsRecordId;
            try {
                gpsRecordId = Integer.parseInt(req.get("gpsRecordId"));
            } catch (NumberFormatException e) {
                return new BackendStub.Reply(1001, "gpsRecordId is required", null);
            }
            TreeMap<String, JSONObject> userRuns = runs.get(req.user().getString("id"));
            if (userRuns != null) {
                synchronized (userRuns) {
                    for (JSONObject run : userRuns.values()) {
                        if (run.getIntValue("gpsRecordId") == gpsRecordId) {
                            return detail(run);
                        }
                    }
                }
            }
            return new BackendStub.Reply(1003, "no such record", null);
        });

        stub.routeUser("/weather/loadWeatherByAddress.htm", req -> {
            JSONObject w = weather.get(req.get("district"));
            if (w == null) {
                w = weather.get(req.get("city"));
            }
            if (w == null) {
                // an empty data object, not none: the app parses the data of every answer
                return new BackendStub.Reply(1001, "no weather for this area", new JSONObject());
            }
            return w.clone();
        });
    }

    /** A run's detail as the app's detail models read it; the arrays go back as JSON text. */
    private static JSONObject detail(JSONObject run) {
        JSONObject data = new JSONObject();
        for (String key : new String[]{"locationArr", "paceArr", "bupinArr", "speedArr", "fiveArr"}) {
            data.put(key, run.getJSONArray(key).toJSONString());
        }
        data.put("pictureArr", "[]");
        for (String key : new String[]{"step", "front", "mid", "back", "inner", "normal", "outer"}) {
            data.put(key, run.getIntValue(key));
        }
        // the picture of the shoe the run was made with, when the stand-in made that shoe
        try {
            JSONObject shoe = DevicePaths.shoe(Integer.parseInt(run.getString("deviceId")));
            if (shoe != null && shoe.containsKey("shoesId")) {
                data.put("shoesImage", DevicePaths.shoesImage(shoe.getIntValue("shoesId")));
            }
        } catch (NumberFormatException e) {
            // a run without a shoe
        }
        return data;
    }

    private static int intOf(String value) {
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static float floatOf(String value) {
        return value.isEmpty() ? 0 : Float.parseFloat(value);
    }

    /** The uploaded JSON array text; an empty or missing one is an empty array. */
    private static JSONArray jsonArray(String json) {
        if (json.isEmpty() || "null".equals(json)) {
            return new JSONArray();
        }
        return JSONArray.parseArray(json);
    }
}
