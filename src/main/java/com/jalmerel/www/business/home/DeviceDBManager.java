/*
 * Static helpers that keep a pedometer's day records in the database. Hourly raw rows hold 60
 * per-minute values, each stored as flag * 100000 + value. saveRawData merges incoming rows into
 * stored ones, and saveDayDeviceAndPlanData turns them into day, statistics and plan records.
 * fillDayDeviceData writes empty day records for missing days, and the load and get methods read
 * date windows that run from the start of one day. The writers share the class monitor and the
 * static lock, so their read-rebuild-write steps do not interleave.
 */
package com.jalmerel.www.business.home;

import android.database.sqlite.SQLiteException;

import com.jalmerel.db.base.bean.BaseRawData;
import com.jalmerel.db.base.bean.DayDeviceData;
import com.jalmerel.db.base.bean.DayPlanData;
import com.jalmerel.db.base.bean.DayStatisticsData;
import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.bean.SyncTimeEntity;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.BaseRawDataManager;
import com.jalmerel.db.base.model.DayDeviceDataManager;
import com.jalmerel.db.base.model.DayPlanDataManager;
import com.jalmerel.db.base.model.DayStatisticsDataManager;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.db.base.model.SyncTimeEntityManager;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.www.tool.utils.TimeUtils;
import com.jalmerel.www.log.DebugLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数据库管理类
 */
public class DeviceDBManager {
    /**
     * Monitor held by both saveDayDeviceAndPlanData overloads, so a rebuild from raw rows and a
     * direct save of a day record cannot run at the same time.
     */
    private static Object lock = 1;
    private static final String TAG = DeviceDBManager.class.getSimpleName();

    /**
     * 补充DayDeviceData
     */

    public synchronized static void fillDayDeviceData(Date today, ArrayList<DayDeviceData> dayDeviceDatas, boolean isAllDayNull, final int bufVPDay) {

        try {
            try {
                DayDeviceData dayDeviceData = DayDeviceDataManager.findOrderDate();
                if (dayDeviceData != null) {
                    Date last = dayDeviceData.getDate();
                    // When bt is not positive, the loop below does nothing and nothing is written.
                    int bt = TimeUtils.daysBetween(today, last);

                    if (bt != 0) {
                        ArrayList<DayDeviceData> dayDeviceDatas2 = new ArrayList<>();
                        ArrayList<DayStatisticsData> dayStatisticsDatas = new ArrayList<>();

                        for (int i = 0; i < bt; i++) {
                            DayDeviceData deviceTemp = new DayDeviceData();
                            // Dates go last + 1 day, last + 2 days and so on. With last = Monday
                            // and bt = 3, Tuesday goes to index 2, Wednesday to index 1 and
                            // Thursday to index 0.
                            deviceTemp.setDate(new Date(last.getTime() + (i + 1) * 86400000L));
                            // No raw rows are attached, so the record is built from nothing and
                            // stands for a day with no data.
                            deviceTemp.formatDataFromBaseRawData();
                            dayDeviceDatas2.add(deviceTemp);
                            if (dayDeviceDatas != null) {
                                dayDeviceDatas.set(bt - (i + 1), deviceTemp);
                            }

                            DayStatisticsData dayStatisticsData = new DayStatisticsData();
                        }
                        DayDeviceDataManager.insertOrReplace(dayDeviceDatas2);
                    }
                }
            } catch (SQLiteException e) {
                Lg.e("", e);
                // 如果是service的更新，那么我们需要填充空数据到数据库里面去
                if (isAllDayNull) {
                    ArrayList<DayDeviceData> dayDeviceDatas2 = new ArrayList<>();
                    // Goes back bufVPDay days, so the loop covers the bufVPDay days that end
                    // today. With bufVPDay = 7 that is today minus 6 through today, with today at
                    // index 0.
                    Date last = new Date(today.getTime() - bufVPDay * 86400000L);
                    for (int i = 0; i < bufVPDay; i++) {
                        DayDeviceData deviceTemp = new DayDeviceData();
                        deviceTemp.setDate(new Date(last.getTime() + (i + 1) * 86400000L));
                        deviceTemp.formatDataFromBaseRawData();
                        dayDeviceDatas2.add(deviceTemp);
                        if (dayDeviceDatas != null) {
                            dayDeviceDatas.set(bufVPDay - (i + 1), deviceTemp);
                        }
                    }
                    DayDeviceDataManager.insertOrReplace(dayDeviceDatas2);
                }
            }
        } catch (Exception e) {
            Lg.e("", e);
        }
    }

    /**
     * Returns the day records from loadCount - 1 days before from's day up to the start of the
     * next day, or null if the query fails.
     */
    public static List<DayDeviceData> loadVPDatas(Date from, int loadCount) {
        long fromMillon = TimeUtils.dayMillSecond(from);
        // With loadCount = 7 the window starts six days before from's day, so seven whole days are
        // covered.
        Date loadStart = new Date(fromMillon - (loadCount - 1) * 86400000L);
        Date loadEnd = new Date(fromMillon + 86400000L);
        List<DayDeviceData> dayDeviceDatas = null;

        try {
            dayDeviceDatas = DayDeviceDataManager.findAllBetweenDateOrderDate(loadStart, loadEnd);

            if (dayDeviceDatas != null) {
                Lg.d("读取出来DayDeviceData的长度：" + dayDeviceDatas.size());
                for (DayDeviceData dayDeviceData : dayDeviceDatas) {
                    // Called on each record before the list is returned. Its return value is not
                    // used.
                    dayDeviceData.getQuarterDeviceDatas();
                    Lg.d(dayDeviceData.toString());
                }
            } else {
                Lg.d("读取出来DayDeviceData为null");
            }


        } catch (Exception e) {
            Lg.e("", e);
            dayDeviceDatas = null;
        }
        return dayDeviceDatas;
    }


    /**
     * 重新汇总指定日期的原始数据并存入数据库，返回当天步数
     */
    public synchronized static int saveDayDeviceAndPlanData(Date getDate) {
        synchronized (lock) {
            final Date d = getDate;
            DayDeviceData dayDeviceData = getDayDeviceData(d);
            String gpsString = null;
            if (dayDeviceData != null) {
                // Only the GPS text is carried over from the old record. Everything else is
                // rebuilt.
                gpsString = dayDeviceData.getGps_data();
            }
            DayDeviceData newDayDeviceData = new DayDeviceData();
            newDayDeviceData.setDate(new Date(TimeUtils.dayMillSecond(d)));
            List<BaseRawData> baseRawDatas = getDateBaseRawData(d);
            if (baseRawDatas != null && baseRawDatas.size() > 0) {
                newDayDeviceData.baseRawDatas.clear();
                for (BaseRawData baseRawData : baseRawDatas) {
                    for (int i = 0; i < baseRawData.mins.length; i++) {
                        // Removes the merge flag in place from the rows that were read. For
                        // example, 100042 becomes 42 and 900130 becomes 130, so only plain values
                        // feed the day totals.
                        baseRawData.mins[i] = baseRawData.mins[i] % 100000;
                    }
                    newDayDeviceData.baseRawDatas.add(baseRawData);
                }
            }
            newDayDeviceData.formatDataFromBaseRawData(gpsString);

            // An existing statistics row is reused, so insertOrReplace updates it rather than
            // adding a new one.
            DayStatisticsData dayStatisticsData = getDayStatisticsData(newDayDeviceData.getDate());
            if (dayStatisticsData == null) {
                dayStatisticsData = new DayStatisticsData();
            }
            dayStatisticsData.formatDataFromDDD(newDayDeviceData);
            DayPlanData dayPlanData = newDayDeviceData.mDayPlanData;

            try {
                DayDeviceDataManager.insertOrReplace(newDayDeviceData);
                DayStatisticsDataManager.insertOrReplace(dayStatisticsData);
                DayPlanDataManager.insertOrReplace(dayPlanData);
            } catch (Exception e) {
                Lg.e("", e);
            }
            return newDayDeviceData.getStep_num();
        }
    }

    /**
     * Reads the raw rows from the start of date's day up to the start of the next day, and calls
     * formatArray on each before callers read mins. Returns null on failure.
     */
    public static List<BaseRawData> getDateBaseRawData(Date date) {
        Date startDate = new Date(TimeUtils.dayMillSecond(date));
        Date endDate = new Date(TimeUtils.dayMillSecond(date) + 86400000L);

        Lg.d("startDate:" + startDate.toString() + " endDate:" + endDate.toString());

        List<BaseRawData> oldBaseRawDatas = null;
        try {
            oldBaseRawDatas = BaseRawDataManager.findAllOrderByBetweenDate(startDate, endDate);

            if (oldBaseRawDatas != null && oldBaseRawDatas.size() > 0) {
                System.out.println("getDateBaseRawData中oldBaseRawDatas 的 长度：" + oldBaseRawDatas.size());
                for (BaseRawData oldBaseRawData : oldBaseRawDatas) {
                    oldBaseRawData.formatArray();
                }
            }
        } catch (Exception e) {
            Lg.e("", e);
            oldBaseRawDatas = null;
        }
        return oldBaseRawDatas;
    }

    /**
     * Returns the first record in date's one-day window, or null if there is none or the query
     * fails.
     */
    public static DayDeviceData getDayDeviceData(Date date) {
        List<DayDeviceData> dayDeviceDatas = loadDayDeviceData(date, 1);
        return dayDeviceDatas != null && dayDeviceDatas.size() > 0 ? dayDeviceDatas.get(0) : null;
    }

    public static List<DayDeviceData> loadDayDeviceData(Date from, int loadCount) {
        List<DayDeviceData> dayDeviceDatas = null;
        // With loadCount = 1 this is just from's day. Larger counts go back loadCount - 1 whole
        // days.
        Date startDate = new Date(TimeUtils.dayMillSecond(from) - (loadCount - 1) * 86400000L);
        Date endDate = new Date(TimeUtils.dayMaxMillSecond(from));
        try {
            dayDeviceDatas = DayDeviceDataManager.findAllBetweenDate(startDate, endDate);
        } catch (Exception e) {
            Lg.e("", e);
        }
        return dayDeviceDatas;
    }

    /**
     * Saves a day record built by the caller. Only when its date equals today to the millisecond
     * are its raw rows saved and its statistics refreshed. Other days only update the day and plan
     * tables.
     */
    public static void saveDayDeviceAndPlanData(DayDeviceData dayDeviceData, Date today) {
        synchronized (lock) {
            if (dayDeviceData != null) {
                DayPlanData dayPlanData = dayDeviceData.mDayPlanData;
                DayStatisticsData dayStatisticsData = null;

                if (dayDeviceData.getDate().getTime() == today.getTime()) {
                    // 只更新当天的DayStatisticsData
                    saveRawData(dayDeviceData.baseRawDatas, null);
                    dayStatisticsData = getDayStatisticsData(dayDeviceData.getDate());
                    if (dayStatisticsData == null) {
                        dayStatisticsData = new DayStatisticsData();
                    }
                    dayStatisticsData.formatDataFromDDD(dayDeviceData);
                }

                try {
                    DayDeviceDataManager.insertOrReplace(dayDeviceData);
                    if (dayStatisticsData != null) {
                        DayStatisticsDataManager.insertOrReplace(dayStatisticsData);
                    }
                    DayPlanDataManager.insertOrReplace(dayPlanData);
                } catch (Exception e) {
                    Lg.e("", e);
                }
            }
        }
    }

    /**
     * Merges each incoming hourly row into a stored row with the same time, then writes all
     * incoming entries. Unmatched entries are written as they came.
     */
    public synchronized static void saveRawData(ArrayList<BaseRawData> BaseRawDatas, List<BaseRawData> oldBaseRawDatas) {
        if (BaseRawDatas == null || BaseRawDatas.size() == 0) {
            return;
        }
        if (!(oldBaseRawDatas == null || oldBaseRawDatas.isEmpty())) {
            for (int i = 0; i < BaseRawDatas.size(); i++) {
                BaseRawData check = isInOldData(BaseRawDatas.get(i), oldBaseRawDatas);
                if (check != null) {
                    // Checks the first 60 minutes of each matched row. The flag is the digits from
                    // 100000 up, and the value is the lower five digits.
                    for (int j = 0; j < 60; j++) {
                        // 增量数据
                        int oldOpFlag = check.mins[j] / 100000;// 数据标志位
                        int newOpFlag = BaseRawDatas.get(i).mins[j] / 100000;

                        int oldValue = check.mins[j] % 100000;// 数据
                        int newValue = BaseRawDatas.get(i).mins[j] % 100000;

                        // If no user info exists, the incoming value is taken as is, without
                        // merging, and the entry is still written below.
                        UserInfoEntity userInfoEntity = UserInfoEntityManager.find();
                        // 只有当用户的userInfoEntity不为null的时候，才能计算运动量
                        if (userInfoEntity == null) {
                            // Without user info, the incoming minute replaces the stored one as it
                            // is, flag included.
                            check.mins[j] = BaseRawDatas.get(i).mins[j];
                            continue;
                        }

                        if (oldOpFlag == 0) {
                            if (newOpFlag == 0) {
                                if (newValue > 0) {
                                    // Only the last three digits are compared. With 120 stored and
                                    // 135 incoming, 135 wins, but with 1999 stored and 2005
                                    // incoming, 999 > 5, so 1999 stays.
                                    if (check.mins[j] % 1000 <= BaseRawDatas.get(i).mins[j] % 1000) {
                                        check.mins[j] = BaseRawDatas.get(i).mins[j];
                                    }
                                }

                            } else if (newOpFlag == 1) {
                                DebugLog.e("newOpFlag == 1");
                                DebugLog.e("check.mins[j]=" + check.mins[j]);
                                DebugLog.e("baseRawDatas.get(i).mins[j]=" + BaseRawDatas.get(i).mins[j]);
                                // Unlike the flag 0 case, an incoming flagged minute can replace
                                // the stored one even when its value is 0, as long as it passes
                                // the same three-digit test.
                                if (check.mins[j] % 1000 <= BaseRawDatas.get(i).mins[j] % 1000) {
                                    check.mins[j] = BaseRawDatas.get(i).mins[j];
                                }
                            }
                        } else if (oldOpFlag == 1) {
                            if (newOpFlag == 0) {
                                if (newValue > 0) {
                                    // A flagged stored value plus a plain incoming value gives a
                                    // sum tagged with flag 9. For example, 100040 plus 30 becomes
                                    // 900070. Stored minutes with any flag other than 0 or 1 are
                                    // never changed.
                                    int resultValue = newValue + oldValue;
                                    check.mins[j] = 900000 + resultValue;
                                }
                            } else if (newOpFlag == 1) {
                                int resultValue = newValue + oldValue;
                                // Two flagged values add up and stay flagged. For example, 100040
                                // plus 100025 becomes 100065.
                                check.mins[j] = 100000 + resultValue;
                            }
                        }
                    }
                    // Runs after all minutes are merged, then the stored object takes the incoming
                    // entry's place, so the merged row is the one written.
                    check.formatString();
                    BaseRawDatas.set(i, check);
                }
            }
        }

        try {
            DebugLog.i("save raw data length = " + BaseRawDatas.size());
            BaseRawDataManager.insertOrReplace(BaseRawDatas);
        } catch (Exception e) {
            Lg.e("", e);
        }
    }

    /**
     * Linear scan for the first stored row whose date has the same millisecond value. Returns null
     * if none matches.
     */
    private static BaseRawData isInOldData(BaseRawData d, List<BaseRawData> oldBaseRawDatas) {
        BaseRawData result = null;
        for (int i = 0; i < oldBaseRawDatas.size(); i++) {
            if (d.getDate().getTime() == oldBaseRawDatas.get(i).getDate().getTime()) {
                result = oldBaseRawDatas.get(i);
                break;
            }
        }
        return result;
    }

    /**
     * Returns a result only when the one-day window holds exactly one row. Zero rows, two or more
     * rows, or a failed query all give null.
     */
    public static DayStatisticsData getDayStatisticsData(Date date) {
        List<DayStatisticsData> dayStatisticsDatas = getDayStatisticsData(date, 1);
        return (dayStatisticsDatas != null && dayStatisticsDatas.size() == 1) ? dayStatisticsDatas.get(0) : null;
    }

    /**
     * Loads every raw row from the start of lastUpdate's day onward and calls formatArray on each.
     * These rows are the old list saveRawData can merge against.
     */
    public static List<BaseRawData> getOldBaseRawData(Date lastUpdate) {
        Date loadStartDate = new Date(TimeUtils.dayMillSecond(lastUpdate));
        List<BaseRawData> oldBaseRawDatas = null;
        try {
            oldBaseRawDatas = BaseRawDataManager.findAllGreaterDate(loadStartDate);

            if (oldBaseRawDatas != null && oldBaseRawDatas.size() > 0) {
                Lg.d("oldBaseRawDatas 的 长度：" + oldBaseRawDatas.size());
                for (BaseRawData oldBaseRawData : oldBaseRawDatas) {
                    oldBaseRawData.formatArray();
                }
            }
        } catch (Exception e) {
            Lg.e("", e);
            oldBaseRawDatas = null;
        }
        return oldBaseRawDatas;
    }

    /**
     * A null device is ignored. Otherwise the new update time is written back through
     * insertOrReplace, and a failure is caught here.
     */
    public static void saveLastUpdateTime(MyDevice myDevice, Date date) {
        if (myDevice != null) {
            myDevice.setUpdateTime(date);
            try {
                MyDeviceManager.insertOrReplace(myDevice);
            } catch (Exception e) {
                Lg.e("", e);
            }
        }
    }

    /**
     * Uses the same window as loadDayDeviceData: loadCount - 1 days before from's day through the
     * end of from's day. Returns null if the query fails.
     */
    public static List<DayStatisticsData> getDayStatisticsData(Date from, int loadCount) {
        List<DayStatisticsData> dayStatisticsDatas = null;
        Date startDate = new Date(TimeUtils.dayMillSecond(from) - (loadCount - 1) * 86400000L);
        Date endDate = new Date(TimeUtils.dayMaxMillSecond(from));
        try {
            dayStatisticsDatas = DayStatisticsDataManager.findAllBetweenDate(startDate, endDate);
        } catch (Exception e) {
            Lg.e("", e);
        }
        return dayStatisticsDatas;
    }

    /**
     * Adds a sync record with the step count unless the last entry that findAll returns is already
     * stamped with the current minute.
     */
    public static void saveSyncTime(int step) {

        try {
            List<SyncTimeEntity> syncList = SyncTimeEntityManager.findAll();
            // Minutes are counted as epoch milliseconds / 1000 / 60, so 125000 ms is minute 2. Two
            // syncs in the same minute therefore store only the first.
            if (syncList == null || syncList.size() <= 0 || (syncList.size() > 0 && syncList.get(syncList.size() - 1).getSyncTime_min() != (new Date().getTime() / 1000 / 60))) {
                SyncTimeEntity st = new SyncTimeEntity();
                st.setStepNum(step);
                st.setSyncTime(new Date().getTime());
                st.setSyncTime_min(new Date().getTime() / 1000 / 60);
                SyncTimeEntityManager.insertOrReplace(st);
            }
        } catch (Exception e) {
            Lg.e("", e);
        }
    }
}
