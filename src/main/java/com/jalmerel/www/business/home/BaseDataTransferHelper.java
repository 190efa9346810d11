/*
 * Converts pedometer step data between two per-hour shapes, rebuilds per-hour minute records from
 * a day's stored JSON, and writes them to the local database. Minute records use MinuteStepDetail,
 * with walk and run counts and per-foot counts, or MinuteStepInfo, with one step count plus a
 * walk/run tag. The JSON path parses the day's text, keeps one reading per minute of the day,
 * groups the readings into hours and merges adjacent hours that share a number. The async save
 * overload first inserts one row per minute, then, on the same background thread, tells the
 * database manager that the day changed and passes it the caller's Handler.
 */
package com.jalmerel.www.business.home;

import android.os.Handler;

import com.jalmerel.db.base.bean.DayDeviceData;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.icomwellble.entity.DayStepDetail;
import com.jalmerel.icomwellble.entity.HourStepDetail;
import com.jalmerel.icomwellble.entity.HourStepInfo;
import com.jalmerel.icomwellble.entity.MinuteStepDetail;
import com.jalmerel.icomwellble.entity.MinuteStepInfo;
import com.jalmerel.icomwelldb.JalmerelDBManager;
import com.jalmerel.icomwelldb.entity.MinutesStepDetail;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.log.DebugLog;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All methods are static and the class has no fields; each call creates its own SimpleDateFormat,
 * so calls share no state.
 */
class BaseDataTransferHelper {
    /*
 * 结构转换
 */
    static HourStepInfo transferHourStepDetailToHourStepInfo(HourStepDetail hourStepDetail) {
        // A null hour yields null rather than an empty HourStepInfo.
        if (hourStepDetail == null)
            return null;
        HourStepInfo hourStepInfo = new HourStepInfo();
        List<MinuteStepInfo> minuteStepInfos = new ArrayList<>();

        hourStepInfo.hour = hourStepDetail.hour;

        List<MinuteStepDetail> minuteStepDetails = hourStepDetail.minuteStepDetails;
        if (minuteStepDetails != null && minuteStepDetails.size() > 0) {
            for (int i = 0; i < minuteStepDetails.size(); i++) {
                MinuteStepInfo minuteStepInfo = new MinuteStepInfo();
                MinuteStepDetail minuteStepDetail = minuteStepDetails.get(i);
                minuteStepInfo.setMinute(minuteStepDetail.minute);
                // Tag 0 means walking dominated, and ties go to running: walk 30, run 30 gives tag
                // 1.
                int tag = minuteStepDetail.walk > minuteStepDetail.run ? 0 : 1;
                minuteStepInfo.setTag(tag);
                // Walk and run collapse into one total, so walk 30, run 10 becomes step 40 with
                // tag 0, and the split cannot be recovered later.
                int step = minuteStepDetail.walk + minuteStepDetail.run;
                minuteStepInfo.setStep(step);
                minuteStepInfos.add(minuteStepInfo);
            }
        }

        hourStepInfo.addMinutes(minuteStepInfos);
        return hourStepInfo;
    }

    /*
    * 数据结构转换。
    */
    static HourStepDetail transferHourStepInfoToHourStepDetail(HourStepInfo hourStepInfo) {
        if (hourStepInfo == null)
            return null;

        HourStepDetail hourStepDetail = new HourStepDetail();
        List<MinuteStepDetail> minuteStepDetails = new ArrayList<>();
        hourStepDetail.hour = hourStepInfo.hour;
        List<MinuteStepInfo> minuteStepInfos = hourStepInfo.minuteStepInfos;
        if (minuteStepInfos != null && minuteStepInfos.size() > 0) {
            for (int i = 0; i < minuteStepInfos.size(); i++) {
                MinuteStepInfo minuteStepInfo = minuteStepInfos.get(i);
                MinuteStepDetail minuteStepDetail = new MinuteStepDetail();
                minuteStepDetail.minute = minuteStepInfo.minute;
                // Tag 1 puts the whole step count into run and tag 0 into walk; the mid-foot and
                // normal counts get the same number. Any other tag adds a detail with only the
                // minute set.
                if (minuteStepInfo.tag == 1) {
                    minuteStepDetail.run = minuteStepInfo.step;
                    minuteStepDetail.metatarsus = minuteStepInfo.step;
                    minuteStepDetail.ba_normal = minuteStepInfo.step;
                } else if (minuteStepInfo.tag == 0) {
                    minuteStepDetail.walk = minuteStepInfo.step;
                    minuteStepDetail.metatarsus = minuteStepInfo.step;
                    minuteStepDetail.ba_normal = minuteStepInfo.step;
                }
                minuteStepDetails.add(minuteStepDetail);
            }
        }
        hourStepDetail.minuteStepDetails = minuteStepDetails;
        return hourStepDetail;
    }

    static List<HourStepDetail> transferDayDeviceDataToHourStepDetails(DayDeviceData dayDeviceData) {
        // The pattern must match the "time" strings in the stored JSON; the same formatter turns
        // them into minutes of the day and into minutes within the hour.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<HourStepDetail> total = null;
        //去掉转义字符，还原嵌套的 JSON 结构。
        String data = dayDeviceData.getTimes_data().replaceAll("\\\\", "").replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}")
                .replaceAll("\"\\[", "\\[").replaceAll("\\]\"", "\\]");
        // If the text does not parse as an array, total stays null and the method returns null; a
        // failure later in the parse returns the hours finished so far.
        try {
            JSONArray jSONArray = new JSONArray(data);
            total = new ArrayList<HourStepDetail>();

            // Keyed by minute of the day, so iteration runs in time order, which the hour grouping
            // below relies on.
            Map<Integer, JSONObject> minsMap = new TreeMap<Integer, JSONObject>();
            for (int j = 0; j < jSONArray.length(); j++) {
                JSONObject jsonobject = (JSONObject) jSONArray.get(j);
                int type = jsonobject.getInt("type");
                JSONArray jsonArray;
                // Each element's "type" is copied into each of its minute objects, so the winning
                // reading keeps its walk or run label.
                if (jsonobject.has("miniArr")) {
                    jsonArray = jsonobject.getJSONArray("miniArr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject minSObj = jsonArray.getJSONObject(i);
                        String timeStr = (String) minSObj.get("time");
                        ParsePosition pos = new ParsePosition(0);
                        // If the time does not parse, this returns null, and the next line throws
                        // into the catch below.
                        Date ti = sdf.parse(timeStr, pos);
                        // For example, 14:05 becomes key 845.
                        int min = ti.getHours() * 60 + ti.getMinutes();
                        int sn = minSObj.getInt("stepNum");
                        minSObj.put("type", type);
                        // For duplicate minutes, the higher stepNum wins; on a tie the first
                        // reading stays.
                        if (minsMap.containsKey(min) && minsMap.get(min).getInt("stepNum") < sn) {
                            minsMap.put(min, minSObj);
                        } else if (!minsMap.containsKey(min)) {
                            minsMap.put(min, minSObj);
                        }
                    }
                }
            }

            if (minsMap.size() > 0) {
                HourStepDetail hourStepDetail = null;
                List<MinuteStepDetail> minuteStepDetails = null;
                //每六十分钟数据为一组。
                for (Map.Entry<Integer, JSONObject> entry : minsMap.entrySet()) {
                    // A new hour starts when key / 60 changes: keys 125, 130 and 185 give hour 2
                    // with minutes 5 and 10, then hour 3 with minute 5.
                    if (hourStepDetail != null && entry.getKey() / 60 != hourStepDetail.hour) {
                        hourStepDetail.minuteStepDetails = minuteStepDetails;
                        total.add(hourStepDetail);
                        hourStepDetail = null;
                        minuteStepDetails = null;
                    }
                    if (hourStepDetail == null) {
                        hourStepDetail = new HourStepDetail();
                        hourStepDetail.hour = entry.getKey() / 60;
                    }
                    if (minuteStepDetails == null) {
                        minuteStepDetails = new ArrayList<MinuteStepDetail>();
                    }
                    MinuteStepDetail minuteStepDetail = new MinuteStepDetail();
                    int type = entry.getValue().getInt("type");
                    JSONObject jsonobject = entry.getValue();
                    // Type 0 fills walk and type 1 fills run. Any other type adds a detail with no
                    // fields set.
                    if (type == 0) {
                        minuteStepDetail.walk = jsonobject.getInt("stepNum");
                        minuteStepDetail.minute = sdf.parse(jsonobject.getString("time")).getMinutes();
                        minuteStepDetail.ba_normal = minuteStepDetail.walk;
                        minuteStepDetail.metatarsus = minuteStepDetail.walk;
                    } else if (type == 1) {
                        minuteStepDetail.run = jsonobject.getInt("stepNum");
                        Date date = sdf.parse(jsonobject.getString("time"));
                        Date curDate = new Date();
                        minuteStepDetail.minute = date.getMinutes();
                        minuteStepDetail.ba_normal = minuteStepDetail.run;
                        minuteStepDetail.metatarsus = minuteStepDetail.run;
                    }
                    minuteStepDetails.add(minuteStepDetail);
                }
                // The loop only closes an hour when the next one starts, so the last hour is added
                // here.
                if (hourStepDetail != null) {
                    hourStepDetail.minuteStepDetails = minuteStepDetails;
                    total.add(hourStepDetail);
                }
            }

        } catch (Exception e) {
            // Errors are only printed, and the method goes on to merge whatever is in total.
            e.printStackTrace();
        }
        // Null or empty passes straight through the merge.
        total = mergeHourStepDetails(total);
        DebugLog.e("total --> " + total);
        return total;
    }

    /**
     * 合并相同小时的分钟步数据。
     */
    private static List<HourStepDetail> mergeHourStepDetails(List<HourStepDetail> total) {
        // Only adjacent entries with the same hour are merged: hours 8, 8, 9 become 8 and 9, with
        // both 8 lists joined in order. Two 8s separated by a 9 would stay separate.
        if (total == null || total.size() == 0) {
            return total;
        }
        List<HourStepDetail> lists = new ArrayList<HourStepDetail>();
        int hour = -1;
        List<HourStepDetail> list = null;
        for (int j = 0; j < total.size(); j++) {
            HourStepDetail hourStepDetail = total.get(j);
            // A change of hour flushes the group gathered so far into a new HourStepDetail, then
            // starts the next group with the current entry. The list is cleared only after its
            // minutes have been copied.
            if (hourStepDetail.hour != hour) {
                if (list != null) {
                    int hour1 = list.get(0).hour;
                    List<MinuteStepDetail> minuteSteplist = new ArrayList<MinuteStepDetail>();
                    for (int i = 0; i < list.size(); i++) {
                        minuteSteplist.addAll(list.get(i).minuteStepDetails);
                    }
                    HourStepDetail hourStep = new HourStepDetail();
                    hourStep.hour = hour1;
                    hourStep.minuteStepDetails = minuteSteplist;
                    lists.add(hourStep);
                    list.clear();
                    list.add(hourStepDetail);
                } else {
                    list = new ArrayList<HourStepDetail>();
                    list.add(hourStepDetail);
                }
            } else {
                list.add(hourStepDetail);
            }
            hour = hourStepDetail.hour;
        }
        // The last group is never flushed inside the loop, so it is added here.
        if (list != null) {
            int hour1 = list.get(0).hour;
            List<MinuteStepDetail> minuteSteplist = new ArrayList<MinuteStepDetail>();
            for (int i = 0; i < list.size(); i++) {
                minuteSteplist.addAll(list.get(i).minuteStepDetails);
            }
            HourStepDetail hourStep = new HourStepDetail();
            hourStep.hour = hour1;
            hourStep.minuteStepDetails = minuteSteplist;
            lists.add(hourStep);
        }
        return lists;
    }

    public static void saveSyncDataToDatabase(int userId, HourStepDetail hourStepDetail, Date day) {
        // Requires a non-null hour with a non-null minute list, and writes one row per minute with
        // the day formatted as yyyy-MM-dd.
        for (int i = 0; i < hourStepDetail.minuteStepDetails.size(); i++) {
            MinutesStepDetail minutesStepDetail = new MinutesStepDetail();
            minutesStepDetail.setUserId(userId);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String format1 = format.format(day.getTime());
            minutesStepDetail.setDate(format1);
            minutesStepDetail.setHour(hourStepDetail.hour);
            minutesStepDetail.setMinutes(hourStepDetail.minuteStepDetails.get(i).minute);
            minutesStepDetail.setRun(hourStepDetail.minuteStepDetails.get(i).run);
            minutesStepDetail.setWalk(hourStepDetail.minuteStepDetails.get(i).walk);
            // Fore-foot, metatarsus and heel map to the front, middle and back columns; neiba,
            // ba_normal and waiba map to inner, normal and outer.
            minutesStepDetail.setFrontFoot(hourStepDetail.minuteStepDetails.get(i).foreFoot);
            minutesStepDetail.setMiddleFoot(hourStepDetail.minuteStepDetails.get(i).metatarsus);
            minutesStepDetail.setBackFoot(hourStepDetail.minuteStepDetails.get(i).heel);
            minutesStepDetail.setInner(hourStepDetail.minuteStepDetails.get(i).neiba);
            minutesStepDetail.setNormal(hourStepDetail.minuteStepDetails.get(i).ba_normal);
            minutesStepDetail.setOuter(hourStepDetail.minuteStepDetails.get(i).waiba);
            // Each row is inserted on its own call through the manager singleton; this method does
            // not batch the inserts.
            JalmerelDBManager.getInstance(BusinessApp.getAppContext()).insertMinutesStepDetail(minutesStepDetail);
        }
    }
    public static void saveSyncDataToDatabase(final UserInfoEntity userInfo, final DayStepDetail dayStepDetail, final Handler h) {
        //在子线程中写入数据库。
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HourStepDetail> hourStepDetails = dayStepDetail.getHourStepDetails();
                for (int j = 0; j < hourStepDetails.size(); j++) {
                    // The user id must parse as an int; otherwise parseInt throws, this thread
                    // stops, and the day-change notification below is not sent.
                    saveSyncDataToDatabase(Integer.parseInt(userInfo.getId()), hourStepDetails.get(j), dayStepDetail.getDay());
                }
                float stepLength = 0;
                // A missing step length, weight or height becomes 0.
                if (userInfo.getStepLength() != null) {
                    stepLength = Float.parseFloat(userInfo.getStepLength());
                }
                float weight = 0;
                if (userInfo.getWeight() != null) {
                    weight = Float.parseFloat(userInfo.getWeight());
                }
                float height = 0;
                if (userInfo.getHeight() != null) {
                    height = Float.parseFloat(userInfo.getHeight());
                }
                // Runs only after every minute row is inserted on this thread, so the day
                // recalculation sees the new rows; the Handler goes along so the manager can
                // report back to its thread.
                JalmerelDBManager.getInstance(BusinessApp.getAppContext()).notifyDayStepDataChanged(Integer.parseInt(userInfo.getId()), stepLength, weight, height, dayStepDetail.getDay(), h, true);
            }
        }).start();
    }
}
