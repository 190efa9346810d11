/*
 * Keeps an in-memory window of per-day device records, indexed by days before today with index 0
 * as today, and derives week and month groupings from it. init fills the window from the local
 * database through loadVPDatas, which calls downloadDay when the database returns nothing.
 * Downloaded records are parsed on a worker thread, written into the window, saved and announced
 * to the internal handler. Any message to that handler rebuilds both the week and month lists, so
 * new day data reaches the groupings asynchronously. A pager position maps to a day index as
 * Integer.MAX_VALUE - 1 - position, and checkBuff and resumeDatas use that index to extend or
 * rebuild the window as the user pages back.
 */
package com.jalmerel.www.business.home;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.DayDeviceData;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.icomwellble.entity.DayStepDetail;
import com.jalmerel.icomwellble.entity.HourStepDetail;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.shoespedometer.utils.Log;
import com.jalmerel.www.tool.utils.TimeUtils;
import com.jalmerel.www.base.IBaseModel;
import com.jalmerel.www.business.home.entity.MonthDeviceData;
import com.jalmerel.www.business.home.entity.WeekDeviceData;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.net.SyncNetManager;
import com.jalmerel.www.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceDataLoadManager {
    /**
     * Size in days of the first load in init; every fillDayDeviceData call in this class is also
     * passed this value.
     */
    public static final int bufVPDay = 60;
    /**
     * Days added by each extension in checkBuff: 60 / 2 = 30.
     */
    public final int daysPerTime = bufVPDay / 2;
    /**
     * Lookahead margin for checkBuff; integer division gives 30 / 7 = 4, so a load starts once the
     * viewed day index plus 4 exceeds currentSize.
     */
    public final int loadLimit = daysPerTime / 7;
    private final String TAG = DeviceDataLoadManager.class.getSimpleName();
    /**
     * Day the window is anchored to; list index i stands for today minus i days. It is replaced by
     * init and reLoadDatas.
     */
    public Date today;
    public int currentCusor = 0;
    SimpleDateFormat formatDay = TimeUtils.formatDay;
    boolean isResuming = false;
    /**
     * Number of day slots the window covers; grows with each loadVPDatas call, grows by elapsed
     * days in reLoadDatas and is set outright by resumeThread.
     */
    private int currentSize = 0;
    /**
     * Filled first with dated placeholders, which loaded or downloaded records then overwrite at
     * the index matching their date.
     */
    private ArrayList<DayDeviceData> dayDeviceDataList = new ArrayList<DayDeviceData>();
    private ArrayList<WeekDeviceData> weekDeviceDatas = new ArrayList<WeekDeviceData>();
    private ArrayList<MonthDeviceData> monthDeviceDatas = new ArrayList<MonthDeviceData>();
    private IBaseModel view;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this manager, so the
     * rebuilds below run on that thread.
     */
    private Handler handler = new Handler() {
        // Overriding dispatchMessage means every message, whatever its what or arg1, only rebuilds
        // the week and month lists.
        @Override
        public void dispatchMessage(Message msg) {
            loadWeekDatas();
            loadMonthDatas();
        }
    };

    /**
     * Resets the window and counters, then loads bufVPDay days ending today; the download
     * callbacks read the listener stored at the end.
     */
    public synchronized void init(IBaseModel listener) {
        today = new Date(TimeUtils.dayMillSecond());
        currentSize = 0;
        currentCusor = 0;
        dayDeviceDataList.clear();
        weekDeviceDatas.clear();
        monthDeviceDatas.clear();
        DeviceDBManager.fillDayDeviceData(today, null, false, bufVPDay);
        loadVPDatas(today, bufVPDay);
        this.view = listener;
    }

    /**
     * Appends days placeholders for indices currentSize to currentSize + days - 1 and overlays
     * whatever the database returns for the range ending at endDate. Both callers pass endDate as
     * today minus currentSize days, so the placeholders and the queried range cover the same days.
     */
    public synchronized void loadVPDatas(Date endDate, int days) {
        Log.d(TAG, "从" + (endDate.getMonth() + 1) + "月" + endDate.getDate()
                + "日往前加载" + days + "天");

        int i;
        for (i = currentSize; i < currentSize + days; i++) {
            DayDeviceData temp = new DayDeviceData();
            temp.setDate(new Date(today.getTime() - i * 86400000L));
            dayDeviceDataList.add(temp);
        }
        List<DayDeviceData> loadDatas = DeviceDBManager
                .loadVPDatas(endDate, days);
        if (loadDatas != null && loadDatas.size() != 0) {
            for (i = currentSize; i < currentSize + loadDatas.size(); i++) {
                try {
                    // Each record goes to the slot for its own date, not its position in the
                    // result; a date outside the list makes set throw, and that record is skipped.
                    Date tempDate = loadDatas.get(i - currentSize).getDate();
                    int bt = TimeUtils.daysBetween(today, tempDate);
                    dayDeviceDataList.set(bt, loadDatas.get(i - currentSize));
                } catch (Exception e) {
                    Log.e(TAG, "ArrayIndexOutOfBoundsException:136 lines");
                }
            }
            handler.sendEmptyMessage(0);
        } else if (loadDatas == null || loadDatas.size() != days) {
            long endDateMillon = TimeUtils.dayMillSecond(endDate);
            // Covers days whole days ending at endDate: with days = 60 and endDate today, the
            // range runs from 59 days ago through today.
            Date beginDate = new Date(endDateMillon
                    - (days - 1) * 86400000L);
            Date endDate1 = new Date(endDateMillon);

            downloadDay(beginDate, endDate1);
        }
        // Advanced even while a download is pending, since the placeholders already occupy these
        // indices.
        currentSize += days;
    }

    /**
     * Appends eight weeks, Monday to Sunday, oldest day first; weekDeviceDatas is emptied at the
     * start of each call.
     */
    public synchronized void loadWeekDatas() {
        weekDeviceDatas.clear();

        if (dayDeviceDataList == null || dayDeviceDataList.size() < 1) {
            return;
        }
        // Uses the clock's current day, not the stored today, to pick the weekday.
        Date date = new Date();

        long time = date.getTime();
        // Monday is 1 and Sunday maps from 0 to 7, so dayOfWeek also counts the days of the
        // current week that have passed, today included.
        int dayOfWeek = date.getDay() == 0 ? 7 : date.getDay();

        for (int i = 0; i < 8; i++) {
            time = date.getTime()
                    - (i * 7 * 24 * 3600 * 1000L);
            Date sunday = DateUtils.getweekend(time);
            WeekDeviceData weekDeviceData = new WeekDeviceData();
            if (i == 0) {
                // Current week takes indices dayOfWeek - 1 down to 0, Monday first and today last;
                // on a Wednesday (3) that is indices 2, 1, 0 followed by four nulls. The list must
                // already hold at least dayOfWeek entries.
                for (int j = 0; j < dayOfWeek; j++) {
                    weekDeviceData.days.add(dayDeviceDataList.get(dayOfWeek
                            - (j + 1)));
                }
                // 第一个weekDeviceData上不满一周的数据填成空
                for (int j = 0; j < 7 - dayOfWeek; j++) {
                    weekDeviceData.days.add(null);
                }
            } else {
                for (int j = 0; j < 7; j++) {
                    // Week i takes indices i*7 - 1 + dayOfWeek down to i*7 - 7 + dayOfWeek; on a
                    // Wednesday week 1 is indices 9 to 3, last Monday to last Sunday. Indices past
                    // the list end are left out, so older weeks can hold fewer than seven days.
                    if (dayDeviceDataList.size() > i * 7 - 1 - j
                            + dayOfWeek) {
                        weekDeviceData.days.add(dayDeviceDataList.get(i * 7 - 1
                                - j + dayOfWeek));
                    }
                }
            }
            weekDeviceData.weekBegin = DateUtils.getfirst(new Date(time));
            weekDeviceData.weekEnd = sunday;
            weekDeviceDatas.add(weekDeviceData);
        }

    }

    /**
     * Builds two entries, the current month from its first day to today and then 30 older days,
     * reading indices straight from the window, which must already reach back to the 1st of this
     * month.
     */
    public synchronized void loadMonthDatas() {
        monthDeviceDatas.clear();
        Calendar calendar = Calendar.getInstance();
        int length = 0;
        for (int i = 0; i < 2; i++) {
            MonthDeviceData monthDeviceData = new MonthDeviceData();
            if (i == 0) {
                // With DAY_OF_MONTH = 10 this adds indices 9 down to 0, the 1st through today, and
                // leaves length at 10.
                for (int j = 0; j < calendar.get(Calendar.DAY_OF_MONTH); j++) {
                    monthDeviceData.days.add(dayDeviceDataList.get(calendar
                            .get(Calendar.DAY_OF_MONTH) - 1 - j));
                    length = calendar.get(Calendar.DAY_OF_MONTH);
                }

            } else {
                // Takes indices length + 30 down to length + 1, oldest first; for day 10 that is
                // 40 down to 11. Any index at or past size - 1 is replaced by the list's last
                // element, so a short window repeats its oldest day.
                for (int j = 0; j < 30; j++) {
                    if (length + 30 - j >= dayDeviceDataList.size() - 1) {
                        monthDeviceData.days
                                .add(dayDeviceDataList.get(dayDeviceDataList
                                        .size() - 1));

                    } else {
                        monthDeviceData.days
                                .add(dayDeviceDataList.get(length + 30 - j));
                    }
                }
            }
            monthDeviceDatas.add(monthDeviceData);
        }
    }

    /**
     * Rejects a missing or reversed range, then requests per-day snapshots for the inclusive
     * range; results land in the window, the database and the view.
     */
    public synchronized void downloadDay(Date beginDate, Date endDate) {
        if (beginDate == null || endDate == null
                || beginDate.getTime() > endDate.getTime()) {
            Lg.e(TAG,"下载的开始时间或者结束时间有错误");
            return;
        }
        Log.i(TAG, "开始时间：" + formatDay.format(beginDate) + "结束时间："
                + formatDay.format(endDate));
        SyncNetManager.downDeiceData2(formatDay.format(beginDate),
                formatDay.format(endDate), new CommOkhttpCallBack<Object>() {
                    @Override
                    public void onSuccess(final ResultEntity<Object> result,
                                          int reqCode) {
                        DebugLog.i("query step data success");
                        if (result.getCode() == 200 && result.getData() != null) {
                            try {
                                // A new single-thread executor per response moves parsing off the
                                // callback thread; shutdown below lets the submitted task finish
                                // before the thread ends.
                                ExecutorService executor = Executors
                                        .newFixedThreadPool(1);
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Expects a JSON array whose objects carry a snapshotJson
                                        // string, each holding one day's DayDeviceData.
                                        JSONArray jsonArray = JSONArray.parseArray(result
                                                .getData().toString());
                                        int size = jsonArray.size();
                                        for (int i = 0; i < size; i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            String snapshotJson = jsonObject
                                                    .getString("snapshotJson");
                                            // 解析daydevicedata组装dayDeviceDatas并保存到数据库中
                                            DayDeviceData data = JSON.parseObject(
                                                    snapshotJson,
                                                    DayDeviceData.class);
                                            data.formatDataFromDownLoadData(today
                                                    .getTime());
                                            // Slot in the window for the record's date; a record
                                            // outside the window is still saved below but not
                                            // shown.
                                            int bt = TimeUtils.daysBetween(today,
                                                    data.getDate());
                                            Log.i("BT", bt + "");
                                            // The worker thread does not hold the lock of the
                                            // synchronized downloadDay, so list writes take this
                                            // instance's lock here, as the synchronized readers
                                            // do.
                                            synchronized (DeviceDataLoadManager.this) {
                                                if (bt >= 0
                                                        && bt < dayDeviceDataList.size()) {
                                                    dayDeviceDataList.set(bt, data);
                                                }
                                            }

                                            // 保存到数据库中
                                            DeviceDBManager.saveDayDeviceAndPlanData(data, today);

                                            // 将dayDeviceData转换成dayStepDetail，以便保存在数据库中
                                            List<HourStepDetail> hourStepDetails = BaseDataTransferHelper
                                                    .transferDayDeviceDataToHourStepDetails(data);
                                            DayStepDetail dayStepDetail = new DayStepDetail();
                                            dayStepDetail.setDay(data.getDate());
                                            dayStepDetail.setHourStepDetails(hourStepDetails);
                                            // 保存在数据库中
                                            BaseDataTransferHelper.saveSyncDataToDatabase(
                                                    UserInfoEntityManager.find(),
                                                    dayStepDetail, null);

                                        }
                                        synchronized (DeviceDataLoadManager.this) {
                                            DeviceDBManager
                                                    .fillDayDeviceData(today,
                                                            dayDeviceDataList, true,
                                                            bufVPDay);
                                        }
                                        // Any message makes the handler rebuild weeks and months
                                        // from the updated window.
                                        handler.sendEmptyMessage(0);
                                        // Only a range ending on today, as requested from init
                                        // when currentSize is 0, notifies the view; older ranges
                                        // loaded through checkBuff do not.
                                        if (endDate.getTime() == today.getTime() && view != null) {
                                            view.onDataChanged();
                                        }
                                    }
                                });
                                executor.shutdown();
                            } catch (Exception e) {
                                Lg.e("",e);
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        DebugLog.i("query step data fail");
                        DeviceDBManager.fillDayDeviceData(today,
                                dayDeviceDataList, true, bufVPDay);
                        if (endDate.getTime() == today.getTime()) {
                            view.onDataChanged();
                        }
                        view.onSyncDataFinish();
                    }
                });
    }

    /**
     * Returns null past the end of the window; synchronized like the writers.
     */
    public synchronized DayDeviceData getDayDeviceData(int index) {
        return index < dayDeviceDataList.size() ? dayDeviceDataList.get(index)
                : null;
    }

    public WeekDeviceData getWeekDeviceData(int index) {
        return index < weekDeviceDatas.size() ? weekDeviceDatas.get(index)
                : null;
    }

    public MonthDeviceData getMonthDeviceData(int index) {
        return index < monthDeviceDatas.size() ? monthDeviceDatas.get(index)
                : null;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter the window
     * directly.
     */
    protected ArrayList<DayDeviceData> getDayDeviceDataList() {
        return dayDeviceDataList;
    }

    /**
     * Re-anchors the window after the date moves on: bt counts the days from the old today to the
     * new one, and currentSize grows by it so the oldest covered day stays the same. For 60 loaded
     * days and one midnight passed, currentSize becomes 61. The handler parameter shadows the
     * field, so 8194 goes to the caller's handler.
     */
    public void reLoadDatas(final Handler handler, boolean isUpdateUi) {
        Date temp = new Date(TimeUtils.dayMillSecond());
        int bt = TimeUtils.daysBetween(temp, today);
        today = temp;
        currentSize += bt;
        DeviceDBManager.fillDayDeviceData(today, null, false, bufVPDay);
        List<DayDeviceData> loadDatas = DeviceDBManager.loadVPDatas(today, currentSize);
        dayDeviceDataList.clear();
        for (int i = 0; i < currentSize; i++) {
            DayDeviceData tempData = new DayDeviceData();
            tempData.setDate(new Date(today.getTime() - i
                    * 86400000L));
            dayDeviceDataList.add(tempData);
        }
        if (loadDatas != null && !loadDatas.isEmpty()) {
            int index = 0;
            int loadDataSize = loadDatas.size();
            for (int i = 0; i < loadDataSize; i++) {
                Date tempDate = loadDatas.get(i).getDate();
                index = TimeUtils.daysBetween(today, tempDate);
                // Dates after today are clamped into slot 0; dates beyond the window are dropped
                // by the size check.
                index = index < 0 ? 0 : index;
                if (dayDeviceDataList.size() > index) {
                    dayDeviceDataList.set(index, loadDatas.get(i));
                }
            }
        }
        if (isUpdateUi) {
            handler.sendEmptyMessage(8194);
        }
    }

    /**
     * Maps a pager position to a day index, position Integer.MAX_VALUE - 1 being today, and
     * rebuilds on a new thread only when that index exceeds currentSize - 2; for index 70 with
     * currentSize 60 a 72-day window is loaded.
     */
    public void resumeDatas(final int position) {
        // Set here and cleared at the end of resumeThread, or at once when no reload runs; other
        // calls are ignored while it is set.
        if (isResuming == false) {
            isResuming = true;
            Log.d(TAG, "恢复数据，position：" + position);
            final int cusor = Integer.MAX_VALUE - 1 - position;
            if (cusor > currentSize - 2) {
                Log.d(TAG, "恢复数据，currentSize：" + currentSize + " cusor：" + cusor);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        resumeThread(position, cusor);
                    }
                }).start();
            } else {
                isResuming = false;
            }

        }

    }

    protected void resumeThread(int position, final int cusor) {
        dayDeviceDataList.clear();
        // Two slots beyond the requested day; for cusor 70 the window becomes 72 days.
        int loadSize = cusor + 2;

        List<DayDeviceData> loadDatas = DeviceDBManager.loadVPDatas(today, loadSize);
        if (loadDatas == null || loadDatas.size() == 0) {
            for (int i = 0; i < loadSize; i++) {
                DayDeviceData temp = new DayDeviceData();
                temp.setDate(new Date(today.getTime() - i
                        * 86400000L));
                dayDeviceDataList.add(temp);
            }
        } else {
            int size = loadDatas.size();
            // Records are appended in the order the query returns them, not placed by date as in
            // loadVPDatas; the remaining slots get placeholders dated today minus size days
            // onward.
            for (int i = 0; i < size; i++) {
                dayDeviceDataList.add(loadDatas.get(i));
            }
            if (size != loadSize) {
                for (int i = size; i < loadSize; i++) {
                    DayDeviceData temp = new DayDeviceData();
                    temp.setDate(new Date(today.getTime() - i
                            * 86400000L));
                    dayDeviceDataList.add(temp);
                }
            }
        }
        currentSize = loadSize;
        currentCusor = cusor;
        Log.d(TAG, "恢复数据，currentSize：" + currentSize + " currentCusor：" + currentCusor
                + " dayDeviceDataList.size()：" + dayDeviceDataList.size());
        // arg1 carries the restored day index, but the field handler's dispatchMessage ignores
        // message contents and only rebuilds weeks and months.
        Message msg = Message.obtain();
        msg.arg1 = currentCusor;
        msg.what = 8195;
        handler.sendMessage(msg);
        isResuming = false;
    }

    /**
     * Extends the window by daysPerTime days when the viewed day index plus loadLimit exceeds
     * currentSize; flag 1 then rebuilds weeks at once and any flag other than 0 or 1 rebuilds
     * months. With currentSize 60 and day 57: 57 + 4 = 61 > 60, so 30 days from today - 60 are
     * loaded and currentSize becomes 90.
     */
    public void checkBuff(int position, int flag) {
        if (flag == 0) {
            if (Integer.MAX_VALUE - 1 - position + loadLimit > currentSize) {
                // Starts at the first uncovered day, matching the placeholder dates loadVPDatas
                // appends.
                Date from = new Date(today.getTime()
                        - currentSize * 86400000L);
                loadVPDatas(from, daysPerTime);
            }
        } else if (flag == 1) {
            if (Integer.MAX_VALUE - 1 - position + loadLimit > currentSize) {
                Date from = new Date(today.getTime()
                        - currentSize * 86400000L);
                loadVPDatas(from, daysPerTime);
                loadWeekDatas();
            }
        } else {
            if (Integer.MAX_VALUE - 1 - position + loadLimit > currentSize) {
                Date from = new Date(today.getTime()
                        - currentSize * 86400000L);
                loadVPDatas(from, daysPerTime);
                loadMonthDatas();
            }
        }
    }
}
