/*
 * Turns one day of per-hour minute data into day totals and two JSON strings, and back again for
 * today's snapshot. formatDataFromBaseRawData walks baseRawDatas minute by minute, passing each
 * minute to a CountTimeDataTool built over a segment list and tallying 96 quarter-hour buckets,
 * then replaces the totals, times_data and quater_data. formatDataFromDownLoadData derives date
 * from record_date and, only when that day equals the given today, rebuilds baseRawDatas from the
 * miniArr entries of times_data. Both set a new mDayPlanData; the public fields baseRawDatas and
 * mDayPlanData are shared with callers.
 */
package com.jalmerel.db.base.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.util.BodyStrengthUtil;
import com.jalmerel.www.tool.utils.TimeUtils;

import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 一天的设备数据（上传、下载的快照），由当天的原始分钟数据汇总得到
 */
public class DayDeviceData implements Serializable {
    // 日期（当天0点）
    private Date date;
    // 日期 yyyy-MM-dd
    private String record_date;
    // 步数
    private Integer step_num = 0;
    // 卡路里
    private Float cal = 0f;
    // 距离（千米）
    private Float distance = 0f;
    // 跑步时长（分钟）
    private Integer run_duration = 0;
    // 计划步数
    private Integer plan_step_num = 0;
    // 行程分段（JSON数组）
    private String times_data;
    // 每15分钟统计（JSON数组）
    private String quater_data;
    // GPS数据
    private String gps_data;

    // 当天的原始数据，不保存
    public ArrayList<BaseRawData> baseRawDatas = new ArrayList<BaseRawData>();
    // 当天的计划，不保存
    public DayPlanData mDayPlanData;

    public DayDeviceData() {
        super();
    }

    public DayDeviceData(Date date, String record_date, Integer step_num, Float cal, Float distance,
                         Integer run_duration, Integer plan_step_num, String times_data,
                         String quater_data, String gps_data) {
        super();
        this.date = date;
        this.record_date = record_date;
        this.step_num = step_num;
        this.cal = cal;
        this.distance = distance;
        this.run_duration = run_duration;
        this.plan_step_num = plan_step_num;
        this.times_data = times_data;
        this.quater_data = quater_data;
        this.gps_data = gps_data;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getRecord_date() {
        return record_date;
    }

    public void setRecord_date(String record_date) {
        this.record_date = record_date;
    }

    public Integer getStep_num() {
        return step_num;
    }

    public void setStep_num(Integer step_num) {
        this.step_num = step_num;
    }

    public Float getCal() {
        return cal;
    }

    public void setCal(Float cal) {
        this.cal = cal;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Integer getRun_duration() {
        return run_duration;
    }

    public void setRun_duration(Integer run_duration) {
        this.run_duration = run_duration;
    }

    public Integer getPlan_step_num() {
        return plan_step_num;
    }

    public void setPlan_step_num(Integer plan_step_num) {
        this.plan_step_num = plan_step_num;
    }

    public String getTimes_data() {
        return times_data;
    }

    public void setTimes_data(String times_data) {
        this.times_data = times_data;
    }

    public String getQuater_data() {
        return quater_data;
    }

    public void setQuater_data(String quater_data) {
        this.quater_data = quater_data;
    }

    public String getGps_data() {
        return gps_data;
    }

    public void setGps_data(String gps_data) {
        this.gps_data = gps_data;
    }

    /**
     * 当天步数
     */
    public int getSteps() {
        // Null-safe unboxing, so a null step_num reads as 0 instead of throwing.
        return step_num == null ? 0 : step_num;
    }

    /**
     * 每15分钟的统计（96项），没有数据时为空
     */
    public JSONArray getQuarterDeviceDatas() {
        // Never returns null: no quater_data gives a new empty array, and each call parses afresh,
        // so edits to the result leave quater_data unchanged.
        JSONArray quarters = quater_data == null ? null : JSON.parseArray(quater_data);
        return quarters == null ? new JSONArray() : quarters;
    }

    /**
     * 由baseRawDatas汇总当天数据
     */
    public void formatDataFromBaseRawData() {
        // Passes the current gps_data so it survives, since the overload below always overwrites
        // it with its argument.
        formatDataFromBaseRawData(gps_data);
    }

    /**
     * 由baseRawDatas汇总当天数据：行程分段、步数、距离、卡路里、跑步时长、每15分钟统计和当天计划
     */
    public void formatDataFromBaseRawData(String gpsData) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        gps_data = gpsData;
        // date must be set first; record_date is always rebuilt from it, dropping any earlier
        // value.
        record_date = new SimpleDateFormat("yyyy-MM-dd").format(date);
        List<TimesDataEntity> timesDatas = new ArrayList<TimesDataEntity>();
        // timesDatas is shared with the tool and read only after every minute has gone through
        // count() and merge() has run, so that order must stay.
        CountTimeDataTool tool = new CountTimeDataTool(timesDatas);
        int[] quarterSteps = new int[96];
        int[] quarterRunMins = new int[96];
        int[] quarterWalkMins = new int[96];
        int steps = 0;
        for (BaseRawData rawData : baseRawDatas) {
            // Only the hour of each entry's date is used, read in the default time zone; entries
            // for the same hour add into the same buckets.
            int hour = rawData.getDate().getHours();
            for (int i = 0; i < rawData.mins.length; i++) {
                tool.count(i, rawData);
                // Steps are the low three digits: 1012 % 1000 = 12, and -1 % 1000 = -1, so gap and
                // zero-step minutes fail step > 0.
                int step = rawData.mins[i] % 1000;
                if (step > 0) {
                    // Minute of day over 15, e.g. 09:37 gives (540 + 37) / 15 = 38, the 09:30
                    // bucket.
                    int quarter = (hour * 60 + i) / 15;
                    steps += step;
                    quarterSteps[quarter] += step;
                    // A zero thousands part means walking: 12 / 1000 = 0 adds a walk minute, 1012
                    // / 1000 = 1 a run minute.
                    if ((rawData.mins[i] / 1000) % 10000 == 0) {
                        quarterWalkMins[quarter]++;
                    } else {
                        quarterRunMins[quarter]++;
                    }
                }
            }
        }
        tool.merge();

        float totalCal = 0;
        float totalDistance = 0;
        int runMins = 0;
        JSONArray times = new JSONArray();
        // Day totals sum the segments, not the minute tallies above, and run minutes come only
        // from type 1 segments.
        for (TimesDataEntity timesData : timesDatas) {
            totalCal += timesData.cal;
            totalDistance += timesData.distance;
            if (timesData.type == 1) {
                runMins += timesData.runMins;
            }
            JSONObject time = new JSONObject();
            time.put("type", timesData.type);
            time.put("cal", timesData.cal);
            time.put("distance", timesData.distance);
            time.put("planDistance", timesData.planDistance);
            time.put("stepCount", timesData.stepCount);
            time.put("startTime", sdf.format(timesData.startTime));
            time.put("endTime", sdf.format(timesData.endTime));
            JSONArray miniArr = new JSONArray();
            // i is a minute offset from startTime; negative entries are left out of miniArr but
            // still advance i, so later times stay aligned.
            for (int i = 0; i < timesData.mins.size(); i++) {
                if (timesData.mins.get(i) >= 0) {
                    JSONObject minute = new JSONObject();
                    minute.put("time", sdf.format(TimeUtils.addMinute(timesData.startTime, i)));
                    minute.put("stepNum", timesData.mins.get(i));
                    miniArr.add(minute);
                }
            }
            time.put("miniArr", miniArr);
            times.add(time);
        }
        JSONArray quarters = new JSONArray();
        // All 96 buckets are written, empty ones too, so entry i always covers minutes i*15 to
        // i*15+14; for status, 4 run and 4 walk minutes give 1, while 3 run and 0 walk give 0.
        for (int i = 0; i < 96; i++) {
            JSONObject quarter = new JSONObject();
            quarter.put("date", sdf.format(TimeUtils.addMinute(date, i * 15)));
            quarter.put("stepNum", quarterSteps[i]);
            quarter.put("runMins", quarterRunMins[i]);
            quarter.put("walkMins", quarterWalkMins[i]);
            // 跑步超过3分钟并且不少于走路的分钟数为跑步状态
            quarter.put("status", quarterRunMins[i] > 3 && quarterRunMins[i] >= quarterWalkMins[i] ? 1 : 0);
            quarters.add(quarter);
        }

        step_num = steps;
        cal = totalCal;
        distance = totalDistance;
        run_duration = runMins;
        times_data = times.toJSONString();
        quater_data = quarters.toJSONString();
        // The plan is taken from the current setting, replacing any value held before, and
        // mirrored into a new mDayPlanData.
        plan_step_num = BodyStrengthUtil.getPlanStep();
        mDayPlanData = new DayPlanData(date, plan_step_num);
    }

    /**
     * 由服务器下载的快照设置日期和当天计划；当天的快照还由times_data还原原始分钟数据
     */
    public void formatDataFromDownLoadData(long today) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // record_date must be yyyy-MM-dd; with a ParsePosition a failed parse returns null rather
        // than throwing.
        Date day = new SimpleDateFormat("yyyy-MM-dd").parse(record_date, new ParsePosition(0));
        date = new Date(TimeUtils.dayMillSecond(day));
        // A missing plan falls back to the current setting.
        if (plan_step_num == null) {
            plan_step_num = BodyStrengthUtil.getPlanStep();
        }
        mDayPlanData = new DayPlanData(date, plan_step_num);
        baseRawDatas.clear();
        // today is matched by exact millisecond equality, so it must come from the same day-start
        // computation as date; other days and snapshots without times_data return here with
        // baseRawDatas left empty.
        if (date.getTime() != today || times_data == null) {
            return;
        }
        // Keyed by hour-start millis: one BaseRawData per hour even when its minutes come from
        // several segments, iterated in ascending time.
        Map<Long, BaseRawData> hours = new TreeMap<Long, BaseRawData>();
        JSONArray times = JSON.parseArray(times_data);
        for (int i = 0; i < times.size(); i++) {
            JSONObject time = toJSONObject(times.get(i));
            int type = time.getIntValue("type");
            // miniArr may arrive as an array or as JSON text; a null parse result skips the
            // segment.
            JSONArray miniArr = time.get("miniArr") instanceof JSONArray ? time.getJSONArray("miniArr")
                    : JSON.parseArray(time.getString("miniArr"));
            for (int j = 0; miniArr != null && j < miniArr.size(); j++) {
                JSONObject minute = toJSONObject(miniArr.get(j));
                Date minuteTime = sdf.parse(minute.getString("time"), new ParsePosition(0));
                // Truncates the minute to its hour start in the default time zone.
                Date hourTime = new Date(minuteTime.getYear(), minuteTime.getMonth(), minuteTime.getDate(),
                        minuteTime.getHours(), 0);
                BaseRawData rawData = hours.get(hourTime.getTime());
                if (rawData == null) {
                    rawData = new BaseRawData(hourTime, null);
                    hours.put(hourTime.getTime(), rawData);
                }
                // Inverse of the encoding read in formatDataFromBaseRawData: 85 steps in a type 1
                // segment become 1085, in any other type 85; a minute found in two segments keeps
                // the later value.
                rawData.mins[minuteTime.getMinutes()] = (type == 1 ? 1000 : 0) + minute.getIntValue("stepNum");
            }
        }
        // formatString brings minData in line with the rebuilt mins before each hour is added.
        for (BaseRawData rawData : hours.values()) {
            rawData.formatString();
            baseRawDatas.add(rawData);
        }
    }

    /**
     * Items may be JSONObject already; anything else is stringified and parsed.
     */
    private static JSONObject toJSONObject(Object value) {
        return value instanceof JSONObject ? (JSONObject) value : JSON.parseObject(String.valueOf(value));
    }

    @Override
    public String toString() {
        return "DayDeviceData{" +
                "date=" + date +
                ", record_date='" + record_date + '\'' +
                ", step_num=" + step_num +
                ", cal=" + cal +
                ", distance=" + distance +
                ", run_duration=" + run_duration +
                ", plan_step_num=" + plan_step_num +
                '}';
    }
}
